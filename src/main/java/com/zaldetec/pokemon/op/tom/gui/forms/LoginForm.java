/*
 * Shows the login dialog and hands back its outcome through the static result field. openForm
 * clears that field before building the dialog and reads it once setVisible(true) returns. Login
 * stores a Credential, Cancel stores null, and New profile opens the profile editor, closing this
 * dialog only when the editor gave back a profile. init creates the buttons that initListeners
 * wires, so init has to run first.
 */
package com.zaldetec.pokemon.op.tom.gui.forms;

import com.zaldetec.pokemon.op.tom.gui.core.security.Credential;
import com.zaldetec.pokemon.op.tom.gui.resources.FormsConstants;
import com.zaldetec.pokemon.op.tom.gui.widget.JPasswordField;
import com.zaldetec.pokemon.op.tom.gui.widget.JTextField;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Login dialog. openForm returns a Credential on Login, a new Profile on New profile, or null
 * when cancelled.
 */
public class LoginForm extends BaseForm {
    private JTextField uNameFld;
    private JPasswordField passwordFld;
    private JButton loginBtn;
    private JButton newProfileBtn;
    private JButton cancelBtn;

    public LoginForm(Frame owner) {
        super(owner, FormsConstants.formsI18N.getString("forms.login.title"));
    }

    @Override
    protected void init() {
        this.uNameFld = new JTextField(15);
        this.passwordFld = new JPasswordField(15);
        this.loginBtn = new JButton(FormsConstants.formsI18N.getString("forms.login.btn.login"));
        this.newProfileBtn = new JButton(FormsConstants.formsI18N.getString("forms.login.btn.new_profile"));
        this.cancelBtn = new JButton(FormsConstants.formsI18N.getString("forms.login.btn.cancel"));

        this.getContentPane().setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        // One constraints object is reused for every cell, so each later setting only changes the
        // fields it assigns and the rest carry over, such as these insets and weightx.
        gbc.insets = new Insets(5, 5, 5, 5);

        gbc.gridx = 0;
        gbc.gridy = 0;
        // Labels sit in column 0 and align to the right, next to their fields.
        gbc.anchor = GridBagConstraints.EAST;
        this.getContentPane().add(new JLabel(FormsConstants.formsI18N.getString("forms.login.lbl.uname")), gbc);
        gbc.gridy = 1;
        this.getContentPane().add(new JLabel(FormsConstants.formsI18N.getString("forms.login.lbl.pwd")), gbc);

        gbc.gridx = 1;
        gbc.gridy = 0;
        // Column 1 takes all extra width, so the fields stretch when the dialog grows and the
        // labels keep their size.
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        this.getContentPane().add(this.uNameFld, gbc);
        gbc.gridy = 1;
        this.getContentPane().add(this.passwordFld, gbc);

        JPanel actionsPanel = new JPanel();
        actionsPanel.add(this.loginBtn);
        actionsPanel.add(this.newProfileBtn);
        actionsPanel.add(this.cancelBtn);
        gbc.gridx = 0;
        gbc.gridy = 2;
        // The button panel spans both columns and, with fill reset to NONE, keeps its preferred
        // size at the right edge. weightx is still 1.0 from the field rows.
        gbc.gridwidth = 2;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.fill = GridBagConstraints.NONE;
        this.getContentPane().add(actionsPanel, gbc);
    }

    @Override
    protected void initCtxHelp() {
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        this.loginBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The password's char array becomes a String, and both values are trimmed. Empty
                // fields still give a Credential, holding empty strings.
                result = new Credential(uNameFld.getText().trim(), new String(passwordFld.getPassword()).trim());
                closeDialog();
            }
        });

        this.newProfileBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The nested form shares the static result, so its outcome is kept locally first.
                Object profile = ProfileEditorForm.openForm((Frame) getOwner(), null);
                // A null profile leaves result null and keeps the login dialog open, so the user
                // can still log in or cancel.
                result = profile;
                if (profile != null)
                    closeDialog();
            }
        });

        this.cancelBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Cancel ends the dialog with no outcome.
                result = null;
                closeDialog();
            }
        });
    }

    @Override
    protected JButton getDefaultActionButton() {
        return this.loginBtn;
    }

    /**
     * Show the dialog and wait for its outcome.
     */
    public static Object openForm(Frame owner, Object userData) {
        // Both statics are reset before the dialog is built, so an outcome left by an earlier form
        // is never returned. Nothing in this class reads userData.
        result = null;
        userObject = userData;

        LoginForm dialog = new LoginForm(owner);
        dialog.pack();
        dialog.setLocationRelativeTo(owner);
        dialog.setVisible(true);

        // Holds a Credential, the editor's profile, or null.
        return result;
    }
}
