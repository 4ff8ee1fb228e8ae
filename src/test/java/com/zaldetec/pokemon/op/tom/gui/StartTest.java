/*
 * Starts the program and checks two things. Cancelling the login yields no instance. After a
 * login, the main window's menu bar holds the five expected menus and no item shows a raw
 * "actions." key.
 */
package com.zaldetec.pokemon.op.tom.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zaldetec.pokemon.op.tom.TestSupport;
import com.zaldetec.pokemon.op.tom.gui.core.application.AbstractApplicationManager;
import com.zaldetec.pokemon.op.tom.gui.resources.FormsConstants;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;

/**
 * The program's start: the first window behind the splash, the login form, and the menus.
 */
class StartTest {

    @Test
    void cancellingTheLoginEndsTheStart() {
        TestSupport.start();
        // Queued before the start, so the cancel can answer the login form that createInstance
        // waits on.
        TestSupport.clickLater(FormsConstants.formsI18N.getString("forms.login.btn.cancel"));
        assertNull(AbstractApplicationManager.getDefaultManager().createInstance());
    }

    @Test
    void theMainWindowMenusAreInEnglish() {
        TestSupport.login("starter", "pw");
        JMenuBar bar = TestSupport.window().getWindow().getJMenuBar();
        List<String> menus = new ArrayList<>();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            JMenu menu = bar.getMenu(i);
            menus.add(menu.getText());
            for (int j = 0; j < menu.getItemCount(); j++) {
                JMenuItem item = menu.getItem(j);
                // JMenu.getItem returns null for separators, so those are skipped.
                if (item != null) {
                    // Text that starts with "actions." is taken as a resource key that was never
                    // replaced by its translation.
                    assertFalse(item.getText().startsWith("actions."), item.getText());
                }
            }
        }
        assertEquals(List.of("File", "Player", "Reports", "Window", "Help"), menus);
    }
}
