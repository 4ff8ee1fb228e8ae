/*
 * Keeps the application's user profiles in memory and on disk, and tracks which one is current.
 * Construction reads a descriptor XML that lists each profile's id, username, password and
 * data-file name, then parses each data file for names, locale settings and preferences.
 * authenticate and registerProfile set the current profile, which getCurrentProfile and
 * exportProfile then read. Saving goes the other way: storeProfiles rewrites the descriptor and,
 * unless told to skip, every data file, while storeProfile writes one data file and then rewrites
 * the descriptor with skipping on, so the two never call each other endlessly. File paths come
 * from the main configuration found through ConfigurationRegistry.
 */
package com.zaldetec.pokemon.op.tom.gui;

import com.zaldetec.pokemon.op.tom.BaseException;
import com.zaldetec.pokemon.op.tom.Main;
import com.zaldetec.pokemon.op.tom.gui.core.config.Configuration;
import com.zaldetec.pokemon.op.tom.gui.core.config.ConfigurationRegistry;
import com.zaldetec.pokemon.op.tom.gui.core.security.AbstractSecurityManager;
import com.zaldetec.pokemon.op.tom.gui.core.security.Country;
import com.zaldetec.pokemon.op.tom.gui.core.security.Credential;
import com.zaldetec.pokemon.op.tom.gui.core.security.Language;
import com.zaldetec.pokemon.op.tom.gui.core.security.Preferences;
import com.zaldetec.pokemon.op.tom.gui.core.security.Profile;
import com.zaldetec.pokemon.op.tom.gui.core.security.SecurityException;
import com.zaldetec.pokemon.op.tom.gui.core.security.TimeZone;
import com.zaldetec.pokemon.op.tom.gui.core.util.IDGenerator;
import com.zaldetec.pokemon.op.tom.gui.core.util.Logger;
import com.zaldetec.pokemon.op.tom.gui.core.xml.XMLElement;
import com.zaldetec.pokemon.op.tom.gui.core.xml.XMLParseException;
import com.zaldetec.pokemon.op.tom.gui.core.xml.XMLWriteUtils;
import com.zaldetec.pokemon.op.tom.gui.resources.GlobalI18N;

import java.awt.Color;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.math.BigInteger;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class SecurityManager extends AbstractSecurityManager {

    /**
     * All known profiles, first in descriptor order and then in registration order; filled once by
     * the constructor and grown only by registerProfile.
     */
    private List<Profile> profiles;
    /**
     * The profile of the last successful authenticate, or of a registerProfile call with
     * isCurrentProfile set; null until one of these happens.
     */
    private Profile currentProfile;

    public SecurityManager() {
        super();
        init();
    }

    /**
     * Loading happens here, so any missing or unreadable descriptor or data file makes the
     * constructor throw IllegalArgumentException and no manager is built.
     */
    private void init() {
        Logger.getLogger().info("Initializing Security Manager .... ");

        profiles = new ArrayList<Profile>();
        currentProfile = null;

        // load all the known profiles
        loadKnownProfiles();

        Logger.getLogger().info("Security Manager Initialized. ");

    }

    @Override
    public boolean authenticate(Credential credential) {
        // Takes the first profile whose username and password both match exactly, letter case
        // included; a failed attempt leaves any earlier current profile in place.
        for (int ndx = 0; ndx < profiles.size(); ndx++) {
            Profile aProfile = profiles.get(ndx);
            if (aProfile.getUsername().equals(credential.getUserName()) && aProfile.getPassword().equals(credential.getPassword())) {
                // set the current profile
                currentProfile = aProfile;
                Logger.getLogger().info("User login authenticated.");
                return true;
            }
        }
        Logger.getLogger().info("User login rejected.");
        return false;
    }

    @Override
    public Profile getCurrentProfile() {
        return currentProfile;
    }

    @Override
    public boolean isAuthenticated(Credential credential) {
        // Returns false for every credential without looking at the profiles or the current
        // profile.
        return false;
    }

    @Override
    public boolean isValidProfile(Profile profile) throws SecurityException {
        // Checks a candidate against every stored profile: usernames compare case-sensitively, pop
        // ids ignoring case. The method never returns false; a clash is reported only through
        // SecurityException, with code 102 for a taken username and 103 for a taken pop id. A
        // stored profile that matches both gives 102, because the username is checked first.
        for (int ndx = 0; ndx < profiles.size(); ndx++) {
            Profile aProfile = profiles.get(ndx);
            if (aProfile.getUsername().equals(profile.getUsername())) {
                // throw exception - profile invalid, username already exists
                throw new SecurityException(102, "");
            }
            if (aProfile.getPopID().equalsIgnoreCase(profile.getPopID())) {
                // throw exception - profile invalid, pop id already exists
                throw new SecurityException(103, "");
            }
        }
        return true;

    }

    protected String getMaxProfileId() {
        // Ids are read as base-32 numbers (digits 0-9 then a-v), so the largest is found by value,
        // not by string order, and an empty list yields "0". For ids "a" and "1f" the values are
        // 10 and 47, so "1f" is returned although "a" sorts after it as text. An id that is not
        // valid base 32 throws NumberFormatException.
        BigInteger large = new BigInteger("0", 32);
        for (int ndx = 0; ndx < profiles.size(); ndx++) {
            Profile aProfile = profiles.get(ndx);
            BigInteger aProfId = new BigInteger(aProfile.getId(), 32);
            large = large.compareTo(aProfId) < 0 ? aProfId : large;
        }
        // write the new profile id as a string
        return large.toString(32);
    }

    /**
     * Gives a profile with no id the next id after the current maximum, plus a data-file name
     * built from it. It then adds the profile unless the list already contains it (by
     * Profile.equals), optionally makes it current, and writes the descriptor and every profile's
     * data file. It does not call isValidProfile, so duplicate checks are up to the caller.
     */
    @Override
    public void registerProfile(Profile profile, boolean isCurrentProfile) {
        // generate a new id for the profile
        if (profile.getId() == null || profile.getId().length() == 0) {
            profile.setId(IDGenerator.generateNextId(getMaxProfileId()));
            // The name is relative; storeProfile(Profile) prefixes it with the configured profiles
            // path. For id "1g" the file is profile-1g.xml.
            profile.setPDataFile("profile-" + profile.getId() + ".xml");
        }

        // add this new profile to the list of profiles
        if (!profiles.contains(profile)) {
            // only add the profile if it doesn't exist in the list
            profiles.add(profile);
        }

        // The profile becomes current before saving, so it stays current even if the save below
        // fails.
        if (isCurrentProfile) {
            this.currentProfile = profile;
        }

        // rewrite the profiles
        if (storeProfiles(false) == false) {
            // storeProfiles returns false only when the descriptor cannot be opened; by the time
            // this is thrown, the in-memory list and current profile already hold the new profile.
            throw new RuntimeException("TODO localize\nCouldn't save the profiles");
        }
    }

    /**
     * Load the known Profiles from the file system.
     */
    private void loadKnownProfiles() {
        // get the keyed configuration for the main app
        Configuration cfg = ConfigurationRegistry.getRegistry().locateConfiguration("tom.main.config.hash.key");
        // The main configuration must be registered before this manager is constructed; otherwise
        // construction fails here.
        if (cfg == null) {
            throw new IllegalArgumentException(GlobalI18N.globalI18N.getString("global.i18n.appmgr.cfgerr"));
        }

        // The two properties are joined with no separator, so profiles.path must end with one for
        // the descriptor to be found; data files below get File.separator inserted.
        String profilespath = cfg.getProperty("profiles.path");
        String profilesdescriptor = cfg.getProperty("profiles.descriptor");

        // locate the file that contains the profile definition
        File profileFile = new File(profilespath + profilesdescriptor);
        if (!(profileFile.exists() && profileFile.isFile() && profileFile.canRead())) {
            // This message differs from the parse and read failures below only by the appended 3.
            throw new IllegalArgumentException(GlobalI18N.globalI18N.getString("global.i18n.sec.profiles.err") + "3");
        }

        XMLElement xml = new XMLElement();
        try {
            FileReader reader = new FileReader(profileFile);
            try {
                // The finally block closes the reader even when parsing throws; parse and read
                // errors are printed and rethrown as IllegalArgumentException, so initialization
                // stops at the first bad file.
                xml.parseFromReader(reader);
            } finally {
                reader.close();
            }

        } catch (XMLParseException e) {
            e.printStackTrace();
            throw new IllegalArgumentException(GlobalI18N.globalI18N.getString("global.i18n.sec.profiles.err"), e);
        } catch (IOException e) {
            e.printStackTrace();
            throw new IllegalArgumentException(GlobalI18N.globalI18N.getString("global.i18n.sec.profiles.err"), e);
        }

        // Every child of the root element is treated as one profile entry, whatever its tag name,
        // carrying id, uname, upwd and pdatafile attributes.
        List children = xml.getChildren();
        for (int ndx = 0; ndx < children.size(); ndx++) {
            XMLElement aProfile = (XMLElement) children.get(ndx);
            // The descriptor attributes are read before the data file is checked, so the username
            // is available for the error messages below.
            String id = aProfile.getAttribute("id").toString();
            String username = aProfile.getAttribute("uname").toString();
            String password = aProfile.getAttribute("upwd").toString();
            String pdatafile = aProfile.getAttribute("pdatafile").toString();

            // check if the datafile is in order
            File datafile = new File(profilespath + File.separator + pdatafile);
            // A listed profile whose data file is missing or unreadable aborts the whole load with
            // a message naming its username; the profile is not skipped.
            if (!(datafile.exists() && datafile.isFile() && datafile.canRead())) {

                String errmsg = new MessageFormat(GlobalI18N.globalI18N.getString("global.i18n.sec.profile.err")).format(new Object[] { username });
                throw new IllegalArgumentException(errmsg);
            }

            Profile profile = new Profile();
            profile.setId(id);
            profile.setUsername(username);
            profile.setPassword(password);
            // Only the bare file name is kept, so a pdatafile value that includes directories
            // loses them here, and the next save writes the file directly under the profiles path.
            profile.setPDataFile(datafile.getName());

            try {
                loadProfile(profile, datafile);
            } catch (XMLParseException e) {
                e.printStackTrace();
                throw new IllegalArgumentException(new MessageFormat(GlobalI18N.globalI18N.getString("global.i18n.sec.profile.err")).format(new Object[] { username }), e);
            } catch (IOException e) {
                e.printStackTrace();
                throw new IllegalArgumentException(new MessageFormat(GlobalI18N.globalI18N.getString("global.i18n.sec.profile.err")).format(new Object[] { username }), e);
            }

            // A profile is added only after its data file has parsed fully, so the list never
            // holds half-loaded entries.
            profiles.add(profile);
        }

    }

    /**
     * Fills the names, pop id, language, country, time zone and preferences of an existing profile
     * from one data file; the id, username and password come from the descriptor instead.
     */
    private void loadProfile(Profile profile, File profileFile) throws XMLParseException, IOException {
        XMLElement xml = new XMLElement();
        FileReader reader = new FileReader(profileFile);
        try {
            xml.parseFromReader(reader);
        } finally {
            reader.close();
        }

        profile.setFirstName(xml.getAttribute("fname").toString());
        profile.setLastName(xml.getAttribute("lname").toString());
        profile.setPopID(xml.getAttribute("popid").toString());

        // now get all the children
        List children = xml.getChildren();
        // Children are matched by tag name ignoring case; unknown tags are ignored, and a repeated
        // tag overwrites the value set by the earlier one.
        for (int ndx = 0; ndx < children.size(); ndx++) {
            XMLElement aChild = (XMLElement) children.get(ndx);
            String aChildName = aChild.getName();
            if (aChildName.equalsIgnoreCase("language")) {
                String name = aChild.getAttribute("name").toString();
                String language = aChild.getAttribute("language").toString();
                String country = aChild.getAttribute("country").toString();
                profile.setLanguage(new Language(name, language, country));
            }
            else if (aChildName.equalsIgnoreCase("country")) {
                String id = aChild.getAttribute("id").toString();
                String name = aChild.getAttribute("name").toString();
                // The data file holds only an id and a name for the country, so the third Country
                // argument is null.
                profile.setCountry(new Country(id, name, null));
            }
            else if (aChildName.equalsIgnoreCase("timezone")) {
                String id = aChild.getAttribute("id").toString();
                String name = aChild.getAttribute("name").toString();
                profile.setTimeZone(new TimeZone(id, name));
            }
            else if (aChildName.equalsIgnoreCase("preferences")) {
                List properties = aChild.getChildren();
                Preferences pref = new Preferences();
                // Each property is a name/value pair, and unknown names are skipped. Numeric
                // values go through Integer.parseInt, so a non-numeric value throws
                // NumberFormatException, which neither this method nor loadKnownProfiles catches.
                for (int i = 0; i < properties.size(); i++) {
                    XMLElement aProperty = (XMLElement) properties.get(i);
                    String propName = aProperty.getAttribute("name").toString();
                    if (propName.equalsIgnoreCase("auto_save")) {
                        pref.setAutoSaveMins(Integer.parseInt(aProperty.getAttribute("value").toString()));
                    }
                    else if (propName.equalsIgnoreCase("base_font_size")) {
                        pref.setBaseFontSize(Integer.parseInt(aProperty.getAttribute("value").toString()));
                    }
                    else if (propName.equalsIgnoreCase("final_round_time")) {
                        pref.setFinalRoundMins(Integer.parseInt(aProperty.getAttribute("value").toString()));
                    }
                    else if (propName.equalsIgnoreCase("round_time")) {
                        pref.setRoundTimeMins(Integer.parseInt(aProperty.getAttribute("value").toString()));
                    }
                    else if (propName.equalsIgnoreCase("paper")) {
                        pref.setPaperSize(aProperty.getAttribute("value").toString());
                    }
                    else if (propName.equalsIgnoreCase("date_format")) {
                        pref.setDateFormat(aProperty.getAttribute("value").toString());
                    }
                    else if (propName.equalsIgnoreCase("time_format")) {
                        pref.setTimeFormat(aProperty.getAttribute("value").toString());
                    }
                    else if (propName.equalsIgnoreCase("show_help")) {
                        // new Boolean(String) yields true only for "true" in any letter case; any
                        // other text, including "yes" or "1", yields false.
                        pref.setShowHelp(new Boolean(aProperty.getAttribute("value").toString()));
                    }
                    else if (propName.equalsIgnoreCase("alarm_sound")) {
                        pref.setAlarmSound(new Boolean(aProperty.getAttribute("value").toString()));
                    }
                    else if (propName.equalsIgnoreCase("barcode_frame")) {
                        pref.setBarcodeFrame(new Boolean(aProperty.getAttribute("value").toString()));
                    }
                    else if (propName.equalsIgnoreCase("red")) {
                        // The value is the signed packed int that storeProfile writes from getRGB;
                        // Color(int) keeps the low 24 bits and makes the color opaque. For
                        // example, -65536 (0xFFFF0000) gives red 255, green 0, blue 0.
                        pref.setRedColor(new Color(Integer.valueOf(aProperty.getAttribute("value").toString()).intValue()));
                    }
                    else if (propName.equalsIgnoreCase("darkred")) {
                        pref.setDarkRedColor(new Color(Integer.valueOf(aProperty.getAttribute("value").toString()).intValue()));
                    }
                    else if (propName.equalsIgnoreCase("blue")) {
                        pref.setBlueColor(new Color(Integer.valueOf(aProperty.getAttribute("value").toString()).intValue()));
                    }
                    else if (propName.equalsIgnoreCase("green")) {
                        pref.setGreenColor(new Color(Integer.valueOf(aProperty.getAttribute("value").toString()).intValue()));
                    }
                }
                // A size of 0 is treated as unset and takes the system font size instead.
                if (pref.getBaseFontSize() == 0) {
                    pref.setBaseFontSize(Main.systemFontSize);
                }
                profile.setPreferences(pref);
            }

        }

    }

    /**
     * Builds a new profile from an exported file that uses the data-file layout. The profile has
     * no id, username or password and is neither added to the list nor made current, so the caller
     * must register it. Open and read errors are wrapped in BaseException.
     */
    @Override
    public Profile importProfile(File profileFile) throws BaseException {
        Profile profile = new Profile();

        XMLElement xml = new XMLElement();
        try {
            FileReader reader = new FileReader(profileFile);
            try {
                xml.parseFromReader(reader);
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            throw new BaseException(e);
        }

        profile.setFirstName(xml.getAttribute("fname").toString());
        profile.setLastName(xml.getAttribute("lname").toString());
        profile.setPopID(xml.getAttribute("popid").toString());

        // now get all the children
        List children = xml.getChildren();
        // Tags are matched as in loadProfile: ignoring case, with unknown tags skipped and later
        // duplicates winning.
        for (int ndx = 0; ndx < children.size(); ndx++) {
            XMLElement aChild = (XMLElement) children.get(ndx);
            String aChildName = aChild.getName();
            if (aChildName.equalsIgnoreCase("language")) {
                String name = aChild.getAttribute("name").toString();
                String language = aChild.getAttribute("language").toString();
                String country = aChild.getAttribute("country").toString();
                profile.setLanguage(new Language(name, language, country));
            }
            else if (aChildName.equalsIgnoreCase("country")) {
                String id = aChild.getAttribute("id").toString();
                String name = aChild.getAttribute("name").toString();
                profile.setCountry(new Country(id, name, null));
            }
            else if (aChildName.equalsIgnoreCase("timezone")) {
                String id = aChild.getAttribute("id").toString();
                String name = aChild.getAttribute("name").toString();
                profile.setTimeZone(new TimeZone(id, name));
            }
            else if (aChildName.equalsIgnoreCase("preferences")) {
                List properties = aChild.getChildren();
                Preferences pref = new Preferences();
                // Property names are compared ignoring case; a non-numeric value reaches the
                // caller as NumberFormatException, not as BaseException.
                for (int i = 0; i < properties.size(); i++) {
                    XMLElement aProperty = (XMLElement) properties.get(i);
                    String propName = aProperty.getAttribute("name").toString();
                    if (propName.equalsIgnoreCase("auto_save")) {
                        pref.setAutoSaveMins(Integer.parseInt(aProperty.getAttribute("value").toString()));
                    }
                    else if (propName.equalsIgnoreCase("base_font_size")) {
                        pref.setBaseFontSize(Integer.parseInt(aProperty.getAttribute("value").toString()));
                    }
                    else if (propName.equalsIgnoreCase("final_round_time")) {
                        pref.setFinalRoundMins(Integer.parseInt(aProperty.getAttribute("value").toString()));
                    }
                    else if (propName.equalsIgnoreCase("round_time")) {
                        pref.setRoundTimeMins(Integer.parseInt(aProperty.getAttribute("value").toString()));
                    }
                    else if (propName.equalsIgnoreCase("paper")) {
                        pref.setPaperSize(aProperty.getAttribute("value").toString());
                    }
                    else if (propName.equalsIgnoreCase("date_format")) {
                        pref.setDateFormat(aProperty.getAttribute("value").toString());
                    }
                    else if (propName.equalsIgnoreCase("time_format")) {
                        pref.setTimeFormat(aProperty.getAttribute("value").toString());
                    }
                    else if (propName.equalsIgnoreCase("time_format")) {
                        pref.setTimeFormat(aProperty.getAttribute("value").toString());
                    }
                    else if (propName.equalsIgnoreCase("show_help")) {
                        pref.setShowHelp(new Boolean(aProperty.getAttribute("value").toString()));
                    }
                    else if (propName.equalsIgnoreCase("alarm_sound")) {
                        pref.setAlarmSound(new Boolean(aProperty.getAttribute("value").toString()));
                    }
                }
                profile.setPreferences(pref);
            }

        }

        // return the profile
        return profile;

    }

    /**
     * Write out the profiles and their corresponding files.
     */
    private boolean storeProfiles(boolean skipProfiles) {
        // get the keyed configuration for the main app
        Configuration cfg = ConfigurationRegistry.getRegistry().locateConfiguration("tom.main.config.hash.key");
        if (cfg == null) {
            throw new IllegalArgumentException(GlobalI18N.globalI18N.getString("global.i18n.appmgr.cfgerr"));
        }

        String profilespath = cfg.getProperty("profiles.path");
        String profilesdescriptor = cfg.getProperty("profiles.descriptor");

        // locate the file that contains the profile definition
        File descriptor = new File(profilespath + File.separator + profilesdescriptor);

        // Opening the stream truncates the descriptor, so the file is rebuilt completely from the
        // in-memory list on every call.
        PrintStream ps = null;
        try {
            ps = new PrintStream(new FileOutputStream(descriptor));
            ps.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            ps.println("<profiles>");
            for (int ndx = 0; ndx < profiles.size(); ndx++) {
                Profile aProfile = profiles.get(ndx);
                // Username and password are escaped for XML, while the id and data-file name are
                // written as they are, so they must contain no quote or ampersand to be read back.
                // When skipProfiles is false, each entry is followed by a write of its data file;
                // storeProfile then calls back here with true, which rewrites the descriptor but
                // goes no deeper.
                String out = "	<profile id=\"" + aProfile.getId() + "\" uname=\"" + XMLWriteUtils.escapeXML(aProfile.getUsername()) + "\" upwd=\"" + XMLWriteUtils.escapeXML(aProfile.getPassword())
                        + "\" pdatafile=\"" + aProfile.getPDataFile() + "\"/>";
                ps.println(out);

                // store the individual profiles only if we're not supposed to skip profiles
                if (!skipProfiles) this.storeProfile(aProfile);

            }

            ps.println("</profiles>");
        } catch (FileNotFoundException e) {
            BaseException be = new BaseException(e);
            e.printStackTrace();
            // Only a failure to open the file returns false; PrintStream records later write
            // errors internally instead of throwing, so those still end in true.
            return false;
        } finally {
            if (ps != null) {
                ps.close();
            }
        }
        return true;
    }

    /**
     * Resolves the profile's data-file name against the configured profiles path by plain
     * concatenation, then writes that file and the descriptor.
     */
    public void storeProfile(Profile profile) {
        // get the keyed configuration for the main app
        Configuration cfg = ConfigurationRegistry.getRegistry().locateConfiguration("tom.main.config.hash.key");
        if (cfg == null) {
            throw new IllegalArgumentException(GlobalI18N.globalI18N.getString("global.i18n.appmgr.cfgerr"));
        }

        String profilespath = cfg.getProperty("profiles.path");
        this.storeProfile(profile, profilespath + profile.getPDataFile());
    }

    /**
     * Writes one profile to the given path in the layout loadProfile and importProfile read, then
     * always rewrites the descriptor with skipProfiles true. The language, country, time zone,
     * preferences and all four colors must be set, since each is dereferenced while writing.
     */
    public void storeProfile(Profile profile, String dataFile) {

        File datafile = new File(dataFile);

        try {
            PrintStream psd = new PrintStream(new FileOutputStream(datafile));
            psd.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            // Only the first and last names are escaped; the pop id is written as it is.
            psd.println("<profile fname=\"" + XMLWriteUtils.escapeXML(profile.getFirstName()) + "\" lname=\"" + XMLWriteUtils.escapeXML(profile.getLastName()) + "\" popid=\"" + profile.getPopID() + "\">");

            Language language = profile.getLanguage();
            psd.println("	<language name=\"" + language.getName() + "\" language=\"" + language.getLanguage() + "\" country=\""
                    + language.getCountry() + "\" />");
            Country country = profile.getCountry();
            psd.println("	<country id=\"" + country.getId() + "\" name=\"" + country.getName() + "\" />");
            TimeZone timeZone = profile.getTimeZone();
            // Only & is replaced in the time-zone name; the other attributes of these three
            // elements are written unescaped.
            psd.println("	<timezone id=\"" + timeZone.getId() + "\" name=\"" + timeZone.getName().replaceAll("&", "&amp;") + "\" />");

            psd.println("	<preferences>");
            psd.println("		<property name=\"auto_save\" value=\"" + profile.getPreferences().getAutoSaveMins() + "\"/>");
            psd.println("		<property name=\"base_font_size\" value=\"" + profile.getPreferences().getBaseFontSize() + "\"/>");
            psd.println("		<property name=\"final_round_time\" value=\"" + profile.getPreferences().getFinalRoundMins() + "\"/>");
            psd.println("		<property name=\"round_time\" value=\"" + profile.getPreferences().getRoundTimeMins() + "\"/>");
            psd.println("		<property name=\"paper\" value=\"" + profile.getPreferences().getPaperSize() + "\"/>");
            psd.println("		<property name=\"date_format\" value=\"" + profile.getPreferences().getDateFormat() + "\"/>");
            psd.println("		<property name=\"time_format\" value=\"" + profile.getPreferences().getTimeFormat() + "\"/>");
            psd.println("		<property name=\"alarm_sound\" value=\"" + profile.getPreferences().isAlarmSound() + "\"/>");
            psd.println("		<property name=\"show_help\" value=\"" + profile.getPreferences().isShowHelp() + "\"/>");
            psd.println("		<property name=\"barcode_frame\" value=\"" + profile.getPreferences().isBarcodeFrame() + "\"/>");
            // Colors are saved as signed ints from getRGB, the form loadProfile turns back into
            // Color; alpha bits are written but dropped on reading.
            psd.println("		<property name=\"red\" value=\"" + profile.getPreferences().getRedColor().getRGB() + "\"/>");
            psd.println("		<property name=\"darkred\" value=\"" + profile.getPreferences().getDarkRedColor().getRGB() + "\"/>");
            psd.println("		<property name=\"blue\" value=\"" + profile.getPreferences().getBlueColor().getRGB() + "\"/>");
            psd.println("		<property name=\"green\" value=\"" + profile.getPreferences().getGreenColor().getRGB() + "\"/>");
            psd.println("	</preferences>");
            psd.println("</profile>");
            psd.flush();
            psd.close();
        } catch (FileNotFoundException e) {
            // if the files don't exist, then we need to create them
            try {
                // The stream could not be opened. The method calls itself once more only if the
                // file is absent, writable according to File.canWrite and newly created; otherwise
                // the profile is not written and nothing is reported.
                if (!datafile.exists() && datafile.canWrite() && datafile.createNewFile()) {
                    this.storeProfile(profile, dataFile);
                }
            } catch (IOException e1) {
                e1.printStackTrace(System.out);
            }
        }
        // write the descriptor also out because the profile changed
        this.storeProfiles(true);
    }

    @Override
    public void exportProfile(File profileFile) throws BaseException {
        // Requires a current profile set by authenticate or registerProfile. The file gets the
        // data-file layout that importProfile reads, and the descriptor is rewritten as well.
        Profile profile = currentProfile;

        this.storeProfile(profile, profileFile.getAbsolutePath());

    }

}
