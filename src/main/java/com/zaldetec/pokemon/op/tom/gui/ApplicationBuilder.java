/*
 * Assembles application windows for the manager. initBuilder installs the action group, menu and
 * toolbar builders through static setters. The build methods use the inherited getters to produce
 * a titled Application with help, a menu bar and a toolbar. buildApplication wraps this in a
 * six-step splash screen with fixed pauses and also builds the action groups.
 * buildInstanceApplication repeats the window setup without the splash, the pauses or the
 * action-group build.
 */
package com.zaldetec.pokemon.op.tom.gui;

import com.zaldetec.pokemon.op.tom.gui.core.application.AbstractActionGroupsBuilder;
import com.zaldetec.pokemon.op.tom.gui.core.application.AbstractApplication;
import com.zaldetec.pokemon.op.tom.gui.core.application.AbstractApplicationBuilder;
import com.zaldetec.pokemon.op.tom.gui.core.application.AbstractMenuBuilder;
import com.zaldetec.pokemon.op.tom.gui.core.application.AbstractToolbarBuilder;
import com.zaldetec.pokemon.op.tom.gui.core.application.ToolbarContainer;
import com.zaldetec.pokemon.op.tom.gui.core.util.IDGenerator;
import com.zaldetec.pokemon.op.tom.gui.resources.GlobalI18N;
import com.zaldetec.pokemon.op.tom.gui.resources.ResourceLoader;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;
import com.zaldetec.pokemon.op.tom.gui.widget.SplashScreen;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.JMenuBar;

public class ApplicationBuilder extends AbstractApplicationBuilder{
    // Members
    private SplashScreen splashScreen;

    /**
     * Create a new ApplicationBuilder.
     */
    public ApplicationBuilder(){
        
    }

    @Override
    public void initBuilder(){
        ActionGroupsBuilder agb = new ActionGroupsBuilder();
        MenuBuilder mb = new MenuBuilder();
        ToolbarBuilder tb = new ToolbarBuilder();
        // These are static setters, so the three builders replace any earlier ones for the whole
        // process.
        AbstractActionGroupsBuilder.setActionGroupBuilder(agb);
        AbstractMenuBuilder.setMenuBuilder(mb);
        AbstractToolbarBuilder.setToolbarBuilder(tb);
    }

    @Override
    public AbstractApplication buildApplication(){
        // Pause in milliseconds after a splash step; the five pauses add 5 × 250 = 1250 ms to
        // startup.
        long time = 250;

        // The last argument is the step count, matching the six doStep calls below.
        splashScreen = new SplashScreen(ResourceLoader.getImageResource("splash.gif"),
            GlobalI18N.globalI18N.getString("global.i18n.app.title", 
                    GlobalI18N.globalI18N.getString("global.i18n.app.version") + 
                    GlobalI18N.globalI18N.getString("global.i18n.app.subversion")), 
                    6);  
        splashScreen.start();
        
        splashScreen.doStep(GlobalI18N.globalI18N.getString("global.i18n.app.splash.step1"));
        // Action groups are built only here; buildInstanceApplication does not repeat this.
        getActionGroupBuilder().build();
        
        sleep(time);

        splashScreen.doStep(GlobalI18N.globalI18N.getString("global.i18n.app.splash.step2"));
        AbstractApplication app = new Application();
        // Each window gets a generated id, which the manager uses as its cache key.
        app.setInstanceId(IDGenerator.generateId());
        app.setTitle(GlobalI18N.globalI18N.getString("global.i18n.app.title", 
                    GlobalI18N.globalI18N.getString("global.i18n.app.version") + 
                    GlobalI18N.globalI18N.getString("global.i18n.app.subversion")));
        
        HelpSet hs = Utils.getHelpSet(null);
        HelpBroker hb = hs.createHelpBroker();
        // Binds the JavaHelp help key on the root pane to the topic with id top, shown in a
        // secondary help window.
        hb.enableHelpKey(app.getRootPane(), "top", hs, "javax.help.SecondaryWindow", null);
        app.setHelpSet(hs);
        app.setHelpBroker(hb);
        
        sleep(time);

        // Step three has no work of its own and moves straight on to step four.
        splashScreen.doStep(GlobalI18N.globalI18N.getString("global.i18n.app.splash.step3"));
        
        splashScreen.doStep(GlobalI18N.globalI18N.getString("global.i18n.app.splash.step4"));
        JMenuBar menuBar = getMenuBuilder().buildMenu();
        // A builder may return null; in that case setMenuBar is skipped.
        if(menuBar != null){
            app.setMenuBar(menuBar);
        }
        
        sleep(time);

        splashScreen.doStep(GlobalI18N.globalI18N.getString("global.i18n.app.splash.step5"));
        ToolbarContainer container =  getToolbarBuilder().buildToolbarContainer();
        if(container != null){
            app.setToolbarContainer(container);
        }
        
        sleep(time);

        // The last step only shows its message before the final pause.
        splashScreen.doStep(GlobalI18N.globalI18N.getString("global.i18n.app.splash.step6"));
        
        sleep(time);

        return app;
    }

    /**
     * The thread falls asleep for an interval.
     * @param millis 
     */
    private void sleep(long millis){
        try {
            // An interrupt only ends the pause early; the exception is discarded and building goes
            // on.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }

    @Override
    public AbstractApplication buildInstanceApplication(){
        // Same window setup as buildApplication, without the splash screen, the pauses or the
        // action-group build.
        AbstractApplication app = new Application();
        app.setInstanceId(IDGenerator.generateId());
        app.setTitle(GlobalI18N.globalI18N.getString("global.i18n.app.title", 
                    GlobalI18N.globalI18N.getString("global.i18n.app.version") + 
                    GlobalI18N.globalI18N.getString("global.i18n.app.subversion")));
        
        HelpSet hs = Utils.getHelpSet(null);
        HelpBroker hb = hs.createHelpBroker(); 
        hb.enableHelpKey(app.getRootPane(), "top", hs, "javax.help.SecondaryWindow", null);
        app.setHelpSet(hs);
        app.setHelpBroker(hb);
        
        JMenuBar menuBar = getMenuBuilder().buildMenu();
        if(menuBar != null){
            app.setMenuBar(menuBar);
        }
        
        ToolbarContainer container =  getToolbarBuilder().buildToolbarContainer();
        if(container != null){
            app.setToolbarContainer(container);
        }

        return app;
    }
}
