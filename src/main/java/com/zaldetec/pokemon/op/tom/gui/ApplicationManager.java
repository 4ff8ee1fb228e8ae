/*
 * Keeps the application windows it creates in a map keyed by instance id and tracks which one is
 * active. It exits the JVM when a close leaves the map empty. init loads the configuration,
 * installs the builder and the security manager, and logs a startup report. createInstance then
 * builds a window and runs a login loop before applying the profile's language, help and font
 * size. One shared WindowStateAdapter is attached to the windows it hands out; focus and state
 * changes re-mark the active instance, and maximize or restore changes send notifications.
 * Activeness lives in each instance's own flag, set by setActiveInstance and read back by scanning
 * the map.
 */
package com.zaldetec.pokemon.op.tom.gui;

import com.zaldetec.pokemon.op.tom.Main;
import com.zaldetec.pokemon.op.tom.gui.comm.ApplicationNotificationFactory;
import com.zaldetec.pokemon.op.tom.gui.core.application.AbstractApplication;
import com.zaldetec.pokemon.op.tom.gui.core.application.AbstractApplicationBuilder;
import com.zaldetec.pokemon.op.tom.gui.core.application.AbstractApplicationManager;
import com.zaldetec.pokemon.op.tom.gui.core.comm.NotificationFactory;
import com.zaldetec.pokemon.op.tom.gui.core.config.Configuration;
import com.zaldetec.pokemon.op.tom.gui.core.config.ConfigurationFactory;
import com.zaldetec.pokemon.op.tom.gui.core.config.ConfigurationRegistry;
import com.zaldetec.pokemon.op.tom.gui.core.security.AbstractSecurityManager;
import com.zaldetec.pokemon.op.tom.gui.core.security.Credential;
import com.zaldetec.pokemon.op.tom.gui.core.security.Language;
import com.zaldetec.pokemon.op.tom.gui.core.security.Profile;
import com.zaldetec.pokemon.op.tom.gui.core.util.Logger;
import com.zaldetec.pokemon.op.tom.gui.forms.LoginForm;
import com.zaldetec.pokemon.op.tom.gui.resources.ActionsI18N;
import com.zaldetec.pokemon.op.tom.gui.resources.FormsConstants;
import com.zaldetec.pokemon.op.tom.gui.resources.GlobalI18N;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.awt.event.WindowStateListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import javax.swing.JFrame;

public class ApplicationManager extends AbstractApplicationManager{
    /**
     * Instance id to application; closing an instance removes its entry.
     */
    private Map<String, AbstractApplication> appInstanceCache;
    /**
     * A single adapter is added to every window handed out, so its handlers find the window
     * through the event source.
     */
    private WindowStateAdapter adapter;

    /**
     * Create a new ApplicationManager.
     */
    public ApplicationManager(){
        
    }

    @Override
    protected void init(){
        appInstanceCache = new HashMap<>();
        try {
            // A failed load is only logged, and startup continues without a stored configuration.
            Configuration cfg = ConfigurationFactory.createConfiguration("", "config.properties", "tom.main.config.hash.key");
            ConfigurationRegistry.getRegistry().storeConfiguration(cfg);
        } catch (IOException e) {
            Logger.getLogger().error(GlobalI18N.globalI18N.getString("global.i18n.appmgr.cfgerr"));
        }
        // Must be set before createInstance, which builds windows through this builder.
        AbstractApplicationBuilder.setApplicationBuilder(new ApplicationBuilder());
        
        Logger.getLogger().info("****************************");
        Logger.getLogger().info("*  TOM SYSTEM LOG STARTUP  *");
        Logger.getLogger().info("****************************");
        Logger.getLogger().info(GlobalI18N.globalI18N.getString("global.i18n.app.title", 
                GlobalI18N.globalI18N.getString("global.i18n.app.version") + 
                GlobalI18N.globalI18N.getString("global.i18n.app.subversion")));
        Logger.getLogger().info("TOM Data Directory: " + ConfigConstants.getInstallDirectory());

        Runtime runtime = Runtime.getRuntime();
        long max;
        Logger.getLogger().info("-- JVM and Platform Reports --");
        // maxMemory is in bytes; for example, 2147483648 / 1048576 logs 2048 megabytes.
        max = runtime.maxMemory()/(1024*1024);
        Logger.getLogger().info("Reported JVM memory: " + max + " megabytes");
        String javaVendor = System.getProperty("java.vendor");
        String javaVersion = System.getProperty("java.version");
        Logger.getLogger().info("Reported Java Version: " + javaVendor + " " + javaVersion);
        String osArch = System.getProperty("os.arch");
        String osName = System.getProperty("os.name");
        String osVersion = System.getProperty("os.version");
        Logger.getLogger().info("Reported Platform:  Arch: " + osArch + "  OS: " + osName + " Ver:" + osVersion + " (Windows 10 may be reported as 8.1)");
        AbstractSecurityManager.installManager(new SecurityManager());
        adapter = new WindowStateAdapter();
        Defaults.getDefaults();
        Logger.getLogger().info("-- Primary Screen Reports --");
        Logger.getLogger().info("System Reported Font Size: " + Main.systemFontSize);
        // The Integer cast and unboxing need base_font_size_default to be present in Defaults and
        // to hold an Integer.
        int tomDefaultFontSize = (Integer)Defaults.getDefaults().get("base_font_size_default");
        Logger.getLogger().info("TOM Default Font Size: " + tomDefaultFontSize);
        Dimension d2 = Toolkit.getDefaultToolkit().getScreenSize();
        double screenWidth = d2.getWidth();
        double screenHeight = d2.getHeight();
        Logger.getLogger().info("Reported Screen Size: " + screenWidth + " x " + screenHeight);
        int screenRes = Toolkit.getDefaultToolkit().getScreenResolution();
        Logger.getLogger().info("Reported Resolution: " + screenRes + " DPI");
        Rectangle sra = Utils.getScreenTotalArea(null);
        Logger.getLogger().info("Screen Total Area: " + sra.width + " x " + sra.height);
        Rectangle swa = Utils.getScreenWorkingArea(null);
        Logger.getLogger().info("Screen Working Area: " + swa.width + " x " + swa.height);
        Insets sin = Utils.getScreenInsets(null);
        Logger.getLogger().info("Task Bar Insets:  Top=" + sin.top + " Bottom=" + sin.bottom + " Left=" + sin.left + " Right=" + sin.right);
        Logger.getLogger().info("-- Processing Begins --");
    }
    
    @Override
    public AbstractApplication createInstance(){
        // Remembered so a failed login can hand the active flag back to the window that had it.
        AbstractApplication previousActive = getActiveInstance();
        AbstractApplication app = AbstractApplicationBuilder.getApplicationBuilder().buildApplication();
        // The window is cached before setActiveInstance, which only marks instances already in the
        // map.
        appInstanceCache.put(app.getInstanceId(), app);
        setActiveInstance(app);

        // The builder installed in init creates Application objects, so the cast holds for it.
        Utils.customizeApplication((Application)app);
        
        boolean v = false;
        while(true){
            // The result picks the path: null ends the loop as failed, a Credential is
            // authenticated, and anything else is treated as a Profile.
            Object o = LoginForm.openForm(Utils.getRootFrame(app.getWindow()), null);
            if(o == null){
                v = false;
                break;
            }
            if(o instanceof Credential){
                Credential c = (Credential)o;
                v = AbstractSecurityManager.getInstalledManager().authenticate(c);
                // A rejected credential shows an error and loops back to the login form.
                if(!v){
                    Utils.showError(null, 
                        GlobalI18N.globalI18N.getString("global.i18n.appmgr.login.errmsg"), 
                        GlobalI18N.globalI18N.getString("global.i18n.appmgr.login.errtitle"));
                }
                else{
                    break;
                }
            }
            else{
                Profile p = (Profile)o;
                try {
                    v = AbstractSecurityManager.getInstalledManager().isValidProfile(p);
                    if(!v){
                        // An invalid profile reopens the login form with no message.
                        continue;
                    }
                    // Registered only after the profile passed isValidProfile.
                    AbstractSecurityManager.getInstalledManager().registerProfile(p, true);
                    break;
                }
                catch (com.zaldetec.pokemon.op.tom.gui.core.security.SecurityException sex){
                    // Codes 102 and 103 show their own error, and any other code reopens the form
                    // silently; in every case the loop runs again, since these breaks only leave
                    // the switch.
                    switch(sex.getExceptionCode()){
                        case 102:
                            Utils.showError(null, 
                                GlobalI18N.globalI18N.getString("global.i18n.appmgr.login.errusr"), 
                                GlobalI18N.globalI18N.getString("global.i18n.appmgr.login.errusrtitle"));
                            break;
                        case 103:
                            Utils.showError(null, 
                                GlobalI18N.globalI18N.getString("global.i18n.appmgr.login.errprofile"), 
                                GlobalI18N.globalI18N.getString("global.i18n.appmgr.login.errprofiletitle"));
                            break;
                    }
                }
            }
        }
        
        // On a cancelled login the window leaves the cache and the earlier active instance, if
        // any, is restored; the null return tells the caller no instance was created.
        if(!v){
            appInstanceCache.remove(app.getInstanceId());
            if(previousActive != null){
                setActiveInstance(previousActive);
            }
            app = null;
            return app;
        }
        
        // The profile set during the loop drives the locale of forms and actions and the help set
        // that is reloaded.
        Profile p = AbstractSecurityManager.getInstalledManager().getCurrentProfile();
        Language l = p.getLanguage();
        FormsConstants.setLocale(l.getLocale());
        ActionsI18N.setLocale(l.getLocale());
        Utils.reloadHelpSet(p);
        Map<String, Object> margs = new HashMap<String, Object>();
        // The UI language notification carries the active instance's id under
        // tom.generator.application.
        margs.put("tom.generator.application", Utils.getActiveApplication().getInstanceId());
        ApplicationNotificationFactory.getFactory().createNotification(102,
                                                                "Profile changed.", new Date(), null, this, true, false);
        ApplicationNotificationFactory.getFactory().createNotification(100,
                                                                "UI language changed.", new Date(), margs, this, true, false);
        // The font is changed only when the profile's base size differs from the system size.
        if(p.getPreferences().getBaseFontSize() != Main.systemFontSize){
            Utils.setApplicationFontSize(p.getPreferences().getBaseFontSize());
        }
        // Listeners are added only after a successful login.
        app.getWindow().addWindowStateListener(adapter);
        app.getWindow().addWindowFocusListener(adapter);
        app.getWindow().addWindowListener(adapter);
        return app;
    }
    
    @Override
    public AbstractApplication createInternalInstance(){
        
        // Unlike createInstance, this applies no login, customization or profile settings.
        AbstractApplication app = AbstractApplicationBuilder.getApplicationBuilder().buildInstanceApplication();
        appInstanceCache.put(app.getInstanceId(), app);
        setActiveInstance(app);

        app.getWindow().addWindowStateListener(adapter);
        app.getWindow().addWindowFocusListener(adapter);
        app.getWindow().addWindowListener(adapter);
        return app;
    }

    @Override
    public AbstractApplication getInstance(String string){
        return appInstanceCache.get(string);
    }
    
    /**
     * Set the active application.
     * @param app Application instance that is now active.
     */
    public void setActiveInstance(AbstractApplication app){
        // Only the instance whose id matches, ignoring case, is marked active, and every other
        // cached instance is marked inactive; app must be non-null, and if it is not in the cache
        // no instance ends up active.
        for(AbstractApplication a: appInstanceCache.values()){
            a.setActive(a.getInstanceId().equalsIgnoreCase(app.getInstanceId()));
        }
        // After the switch, the active window's tournament form refreshes its actions.
        if(getActiveInstance() != null && ((Application)getActiveInstance()).getTournamentForm() != null){
            ((Application)getActiveInstance()).getTournamentForm().updateAction();
        }
    }

    @Override
    public AbstractApplication getActiveInstance(){
        // Returns the first flagged instance in map order, or null when none is flagged.
        for(AbstractApplication a: appInstanceCache.values()){
            if(a.isActive()){
                return a;
            }
        }
        return null;
    }

    @Override
    public List<AbstractApplication> getRunningInstances(){
        // A copy, so callers can close instances while iterating over it.
        List<AbstractApplication> l = new ArrayList<>();
        Iterator<AbstractApplication> it = appInstanceCache.values().iterator();
        while(it.hasNext()){
            l.add(it.next());
        }
        return l;
    }

    @Override
    public void closeInstance(String string, boolean force){
        // Unknown ids, such as the empty id used for a null instance, remove nothing.
        AbstractApplication f = appInstanceCache.remove(string);
        if(f != null){
            f.getWindow().setVisible(false);
            f.getWindow().dispose();
            Logger.getLogger().info("Tournament window has closed normally.");
        }
        // Checked even when nothing was removed; with one window, closing it takes the map from 1
        // to 0 entries, cancels the timer and ends the process with status 0.
        if(appInstanceCache.isEmpty()){
            getTimer().cancel();
            Logger.getLogger().info("TOM is exiting normally.");
            System.exit(0);
        }
    }

    @Override
    public void closeInstance(AbstractApplication af, boolean force){
        if(af == null){
            closeInstance("", force);
        }
        else{
            closeInstance(af.getInstanceId(), force);
        }
    }

    @Override
    public String getName(){
        return "Main AbstractApplication manager";
    }

    @Override
    public String getDescription(){
        return "Object managing application instances.";
    }

    @Override
    public Object getProducer(){
        return this;
    }

    @Override
    public Timer getTimer(){
        // Created lazily on first use; timer is the inherited field.
        if(timer == null){
            timer = new Timer();
        }
        return timer;
    }

    /**
     * Handles state, focus and window events for all managed windows and keeps the active instance
     * pointed at the window that raised them.
     */
    class WindowStateAdapter extends WindowAdapter implements WindowStateListener, WindowFocusListener{

        @Override
        public void windowStateChanged(WindowEvent we){
            JFrame jf = (JFrame)we.getSource();
            // The source window is made active first, so getActiveInstance below returns its
            // application.
            updateActiveInstances(jf);
            int oStat = we.getOldState();
            int nStat = we.getNewState();
            int ntfCode = 0;
            // Only changes of the MAXIMIZED_BOTH bits count: NORMAL (0) to MAXIMIZED_BOTH (6)
            // gives 200, 6 to 0 gives 210, and 6 to ICONIFIED (1) gives 0, so minimizing a
            // maximized window sends nothing.
            if(((oStat & Frame.MAXIMIZED_BOTH) == 0) && ((nStat & Frame.MAXIMIZED_BOTH) != 0)){
                ntfCode = 200;
            }
            else if(((oStat & Frame.MAXIMIZED_BOTH) != 0) && ((nStat & Frame.MAXIMIZED_BOTH) == 0)){
                if((nStat & Frame.ICONIFIED) == 0){
                    ntfCode = 210;
                }
            }
            if(ntfCode != 0){
                AbstractApplication activeApp = getActiveInstance();
                NotificationFactory notificationFactory = ApplicationNotificationFactory.getFactory(); 
                    Map<String, Object> margs = new HashMap<String, Object>();
                    margs.put("application", activeApp);
                    notificationFactory.createNotification(ntfCode,
                                    "Window Maximized or restored.", new Date(), margs, ApplicationManager.getDefaultManager(), true, false);
            }
        }

        @Override
        public void windowGainedFocus(WindowEvent we){
            JFrame jf = (JFrame)we.getSource();
            updateActiveInstances(jf); 
        }

        @Override
        public void windowLostFocus(WindowEvent we){
            // Losing focus also marks the source window active, so when focus leaves the program
            // the last focused window keeps the active flag.
            JFrame jf = (JFrame)we.getSource();
            updateActiveInstances(jf); 
        }
        
        protected void updateActiveInstances(JFrame jf){
            List<AbstractApplication> lst = getRunningInstances();
            for(AbstractApplication ta: lst){
                // Windows are matched by equality with the event source; the first match wins, and
                // a window not in the cache changes nothing.
                if(ta.getWindow().equals(jf)){
                    setActiveInstance(ta);
                    break;
                }
            }
        }

        @Override
        public void windowClosing(WindowEvent we){
            // Acts on the active instance rather than the event's window, and only when its close
            // was confirmed; otherwise everything stays open.
            Application af = (Application)getActiveInstance();
            if(af != null){
                if(af.isCloseConfirmed()){
                    AbstractApplication app = getActiveInstance();            
                    NotificationFactory notificationFactory = ApplicationNotificationFactory.getFactory(); 
                    Map<String, Object> margs = new HashMap<String, Object>();
                    margs.put("application", app);
                    notificationFactory.createNotification(6,
                                    "Closing instance.", new Date(), margs, ApplicationManager.getDefaultManager(), true, false);
                    // Closes with force true after a code 6 notification, while the application's
                    // own listener passes false.
                    closeInstance(app, true);
                }
            }
        }
    }
}
