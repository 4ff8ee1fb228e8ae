package com.zaldetec.pokemon.op.tom.gui;

import com.zaldetec.pokemon.op.tom.gui.core.config.Configuration;
import com.zaldetec.pokemon.op.tom.gui.core.config.ConfigurationRegistry;
import com.zaldetec.pokemon.op.tom.gui.core.xml.XMLElement;
import com.zaldetec.pokemon.op.tom.gui.core.xml.XMLParseException;
import com.zaldetec.pokemon.op.tom.gui.resources.GlobalI18N;
import com.zaldetec.pokemon.op.tom.gui.resources.ResourceLoader;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Defaults is an entity class that encapsulates default values (maximum, minimum, default values) of application, such as
 * round times, auto save time, base font size and so. Class defaults loads values from a XML configuration file. Values
 * may depend on Locale, therefore you can construct Defaults with the Locale you intend to use or just use the default
 * constructor to load settings according to the default Locale given in the configuration file.
 */
public class Defaults {

    /**
     * Properties names.
     */
    /**
     * Released property is <code>date_formats</current>.
     */
    public static final String PROPERTY_DATE_FORMATS = "date_formats";
    /**
     * Released property is <code>time_formats</current>.
     */
    public static final String PROPERTY_TIME_FORMATS = "time_formats";
    /**
     * Released property is <code>auto_save</current>.
     */
    public static final String PROPERTY_AUTOSAVE = "auto_save";
    /**
     * Released property is <code>final_round_time</current>.
     */
    public static final String PROPERTY_FINAL_ROUND_TIME = "final_round_time";
    /**
     * Released property is <code>round_time</current>.
     */
    public static final String PROPERTY_ROUND_TIME = "round_time";
    /**
     * Released property is <code>paper</current>.
     */
    public static final String PROPERTY_PAPER = "paper";
    /**
     * Released property is <code>barcode_frame</current>.
     */
    public static final String PROPERTY_BARCODE_FRAME = "barcode_frame";
    /**
     * Released property is <code>alarm_sound</current>.
     */
    public static final String PROPERTY_ALARM_SOUND = "alarm_sound";
    /**
     * Released property is <code>alarm_start</current>.
     */
    public static final String PROPERTY_ALARM_START = "alarm_start";
    /**
     * Released property is <code>alarm_end</current>.
     */
    public static final String PROPERTY_ALARM_END = "alarm_end";

    /**
     * Released property is <code>byes</current>.
     */
    public static final String PROPERTY_BYES = "byes";

    /**
     * Released property is <code>show_help</current>.
     */
    public static final String PROPERTY_SHOW_HELP = "show_help";

    /**
     * Possible keys.
     */

    /**
     * Property is the date formats.
     * <p>
     * Its type is java.util.List.
     */
    public static final String KEY_DATE_FORMATS = "date_formats";
    /**
     * Property is the time formats.
     * <p>
     * Its type is java.util.List.
     */
    public static final String KEY_TIME_FORMATS = "time_formats";
    /**
     * Property is the minumim auto save time in minutes.
     * <p>
     * Its type is Integer.
     */
    public static final String KEY_AUTO_SAVE_MIN = "auto_save_min";
    /**
     * Property is the maximum auto save time in minutes.
     * <p>
     * Its type is Integer.
     */
    public static final String KEY_AUTO_SAVE_MAX = "auto_save_max";
    /**
     * Property is the default auto save time in minutes.
     * <p>
     * Its type is Integer.
     */
    public static final String KEY_AUTO_SAVE_DEFAULT = "auto_save_default";
    /**
     * Released property is <code>base_font_size</current>.
     */
    public static final String PROPERTY_BASE_FONT_SIZE = "base_font_size";
    /**
     * Property is the minumim base font size in points.
     * <p>
     * Its type is Integer.
     */
    public static final String KEY_BASE_FONT_SIZE_MIN = "base_font_size_min";
    /**
     * Property is the maximum base font size in points.
     * <p>
     * Its type is Integer.
     */
    public static final String KEY_BASE_FONT_SIZE_MAX = "base_font_size_max";
    /**
     * Property is the default base font size in points.
     * <p>
     * Its type is Integer.
     */
    public static final String KEY_BASE_FONT_SIZE_DEFAULT = "base_font_size_default";
    /**
     * Property is the minimum time for the final round in minutes.
     * <p>
     * Its type is Integer.
     */
    public static final String KEY_FINAL_ROUND_TIME_MIN = "final_round_time_min";
    /**
     * Property is the maximum time for the final round in minutes.
     * <p>
     * Its type is Integer.
     */
    public static final String KEY_FINAL_ROUND_TIME_MAX = "final_round_time_max";
    /**
     * Property is the default time for the final round in minutes.
     * <p>
     * Its type is Integer.
     */
    public static final String KEY_FINAL_ROUND_TIME_DEFAULT = "final_round_time_default";
    /**
     * Property is the minimum time for a round in minutes.
     * <p>
     * Its type is Integer.
     */
    public static final String KEY_ROUND_TIME_MIN = "round_time_min";
    /**
     * Property is the maximum time for a round in minutes.
     * <p>
     * Its type is Integer.
     */
    public static final String KEY_ROUND_TIME_MAX = "round_time_max";
    /**
     * Property is the default time for a round in minutes.
     * <p>
     * Its type is Integer.
     */
    public static final String KEY_ROUND_TIME_DEFAULT = "round_time_default";
    /**
     * Released property is <code>tcg_prerelease_final_round_time</current>.
     */
    public static final String PROPERTY_PRERELEASE_FINAL_ROUND_TIME = "tcg_prerelease_final_round_time";
    /**
     * Property is the minimum time for the final round in minutes for a TCG Prerelease Event.
     * <p>
     * Its type is Integer.
     */
    public static final String KEY_PRERELEASE_FINAL_ROUND_TIME_MIN = "tcg_prerelease_final_round_time_min";
    /**
     * Property is the maximum time for the final round in minutes for a TCG Prerelease Event.
     * <p>
     * Its type is Integer.
     */
    public static final String KEY_PRERELEASE_FINAL_ROUND_TIME_MAX = "tcg_prerelease_final_round_time_max";
    /**
     * Property is the default time for the final round in minutes for a TCG Prerelease Event.
     * <p>
     * Its type is Integer.
     */
    public static final String KEY_PRERELEASE_FINAL_ROUND_TIME_DEFAULT = "tcg_prerelease_final_round_time_default";
    /**
     * Released property is <code>tcg_prerelease_round_time</current>.
     */
    public static final String PROPERTY_PRERELEASE_ROUND_TIME = "tcg_prerelease_round_time";
    /**
     * Property is the minimum time for a round in minutes for a TCG Prerelease Event.
     * <p>
     * Its type is Integer.
     */
    public static final String KEY_PRERELEASE_ROUND_TIME_MIN = "tcg_prerelease_round_time_min";
    /**
     * Property is the maximum time for a round in minutes for a TCG Prerelease Event.
     * <p>
     * Its type is Integer.
     */
    public static final String KEY_PRERELEASE_ROUND_TIME_MAX = "tcg_prerelease_round_time_max";
    /**
     * Property is the default time for a round in minutes for a TCG Prerelease Event.
     * <p>
     * Its type is Integer.
     */
    public static final String KEY_PRERELEASE_ROUND_TIME_DEFAULT = "tcg_prerelease_round_time_default";
    /**
     * Released property is <code>tcg_league_challenge_final_round_time</current>.
     */
    public static final String PROPERTY_LEAGUECHALLENGE_FINAL_ROUND_TIME = "tcg_league_challenge_final_round_time";
    /**
     * Property is the minimum time for the final round in minutes for a TCG League Challenge.
     * <p>
     * Its type is Integer.
     */
    public static final String KEY_LEAGUECHALLENGE_FINAL_ROUND_TIME_MIN = "tcg_league_challenge_final_round_time_min";
    /**
     * Property is the maximum time for the final round in minutes for a TCG League Challenge.
     * <p>
     * Its type is Integer.
     */
    public static final String KEY_LEAGUECHALLENGE_FINAL_ROUND_TIME_MAX = "tcg_league_challenge_final_round_time_max";
    /**
     * Property is the default time for the final round in minutes for a TCG League Challenge.
     * <p>
     * Its type is Integer.
     */
    public static final String KEY_LEAGUECHALLENGE_FINAL_ROUND_TIME_DEFAULT = "tcg_league_challenge_final_round_time_default";
    /**
     * Released property is <code>tcg_league_challenge_round_time</current>.
     */
    public static final String PROPERTY_LEAGUECHALLENGE_ROUND_TIME = "tcg_league_challenge_round_time";
    /**
     * Property is the minimum time for a round in minutes for a TCG League Challenge.
     * <p>
     * Its type is Integer.
     */
    public static final String KEY_LEAGUECHALLENGE_ROUND_TIME_MIN = "tcg_league_challenge_round_time_min";
    /**
     * Property is the maximum time for a round in minutes for a TCG League Challenge.
     * <p>
     * Its type is Integer.
     */
    public static final String KEY_LEAGUECHALLENGE_ROUND_TIME_MAX = "tcg_league_challenge_round_time_max";
    /**
     * Property is the default time for a round in minutes for a TCG League Challenge.
     * <p>
     * Its type is Integer.
     */
    public static final String KEY_LEAGUECHALLENGE_ROUND_TIME_DEFAULT = "tcg_league_challenge_round_time_default";
    /**
     * Released property is <code>tcg_one_day_swiss_final_round_time</current>.
     */
    public static final String PROPERTY_TCG1DAY_FINAL_ROUND_TIME = "tcg_one_day_swiss_final_round_time";
    /**
     * Property is the minimum time for the final round in minutes for a TCG One Day Swiss Event.
     * <p>
     * Its type is Integer.
     */
    public static final String KEY_TCG1DAY_FINAL_ROUND_TIME_MIN = "tcg_one_day_swiss_final_round_time_min";
    /**
     * Property is the maximum time for the final round in minutes for a TCG One Day Swiss Event.
     * <p>
     * Its type is Integer.
     */
    public static final String KEY_TCG1DAY_FINAL_ROUND_TIME_MAX = "tcg_one_day_swiss_final_round_time_max";
    /**
     * Property is the default time for the final round in minutes for a TCG One Day Swiss Event.
     * <p>
     * Its type is Integer.
     */
    public static final String KEY_TCG1DAY_FINAL_ROUND_TIME_DEFAULT = "tcg_one_day_swiss_final_round_time_default";
    /**
     * Released property is <code>tcg_one_day_swiss_round_time</current>.
     */
    public static final String PROPERTY_TCG1DAY_ROUND_TIME = "tcg_one_day_swiss_round_time";
    /**
     * Property is the minimum time for a round in minutes for a TCG One Day Swiss Event.
     * <p>
     * Its type is Integer.
     */
    public static final String KEY_TCG1DAY_ROUND_TIME_MIN = "tcg_one_day_swiss_round_time_min";
    /**
     * Property is the maximum time for a round in minutes for a TCG One Day Swiss Event.
     * <p>
     * Its type is Integer.
     */
    public static final String KEY_TCG1DAY_ROUND_TIME_MAX = "tcg_one_day_swiss_round_time_max";
    /**
     * Property is the default time for a round in minutes for a TCG One Day Swiss Event.
     * <p>
     * Its type is Integer.
     */
    public static final String KEY_TCG1DAY_ROUND_TIME_DEFAULT = "tcg_one_day_swiss_round_time_default";
    /**
     * Released property is <code>tcg_two_day_swiss_final_round_time</current>.
     */
    public static final String PROPERTY_TCG2DAY_FINAL_ROUND_TIME = "tcg_two_day_swiss_final_round_time";
    /**
     * Property is the minimum time for the final round in minutes for a TCG Two Day Swiss Event.
     * <p>
     * Its type is Integer.
     */
    public static final String KEY_TCG2DAY_FINAL_ROUND_TIME_MIN = "tcg_two_day_swiss_final_round_time_min";
    /**
     * Property is the maximum time for the final round in minutes for a TCG Two Day Swiss Event.
     * <p>
     * Its type is Integer.
     */
    public static final String KEY_TCG2DAY_FINAL_ROUND_TIME_MAX = "tcg_two_day_swiss_final_round_time_max";
    /**
     * Property is the default time for the final round in minutes for a TCG Two Day Swiss Event.
     * <p>
     * Its type is Integer.
     */
    public static final String KEY_TCG2DAY_FINAL_ROUND_TIME_DEFAULT = "tcg_two_day_swiss_final_round_time_default";
    /**
     * Released property is <code>tcg_two_day_swiss_round_time</current>.
     */
    public static final String PROPERTY_TCG2DAY_ROUND_TIME = "tcg_two_day_swiss_round_time";
    /**
     * Property is the minimum time for a round in minutes for a TCG Two Day Swiss Event.
     * <p>
     * Its type is Integer.
     */
    public static final String KEY_TCG2DAY_ROUND_TIME_MIN = "tcg_two_day_swiss_round_time_min";
    /**
     * Property is the maximum time for a round in minutes for a TCG Two Day Swiss Event.
     * <p>
     * Its type is Integer.
     */
    public static final String KEY_TCG2DAY_ROUND_TIME_MAX = "tcg_two_day_swiss_round_time_max";
    /**
     * Property is the default time for a round in minutes for a TCG Two Day Swiss Event.
     * <p>
     * Its type is Integer.
     */
    public static final String KEY_TCG2DAY_ROUND_TIME_DEFAULT = "tcg_two_day_swiss_round_time_default";
    /**
     * Released property is <code>vgc_standard_premier_event_final_round_time</current>.
     */
    public static final String PROPERTY_VGCPREMIER_FINAL_ROUND_TIME = "vgc_standard_premier_event_final_round_time";
    /**
     * Property is the minimum time for the final round in minutes for the VGC Standard Premier Event.
     * <p>
     * Its type is Integer.
     */
    public static final String KEY_VGCPREMIER_FINAL_ROUND_TIME_MIN = "vgc_standard_premier_event_final_round_time_min";
    /**
     * Property is the maximum time for the final round in minutes for the VGC Standard Premier Event.
     * <p>
     * Its type is Integer.
     */
    public static final String KEY_VGCPREMIER_FINAL_ROUND_TIME_MAX = "vgc_standard_premier_event_final_round_time_max";
    /**
     * Property is the default time for the final round in minutes for the VGC Standard Premier Event.
     * <p>
     * Its type is Integer.
     */
    public static final String KEY_VGCPREMIER_FINAL_ROUND_TIME_DEFAULT = "vgc_standard_premier_event_final_round_time_default";
    /**
     * Released property is <code>vgc_standard_premier_event_round_time</current>.
     */
    public static final String PROPERTY_VGCPREMIER_ROUND_TIME = "vgc_standard_premier_event_round_time";
    /**
     * Property is the minimum time for a round in minutes for the VGC Standard Premier Event.
     * <p>
     * Its type is Integer.
     */
    public static final String KEY_VGCPREMIER_ROUND_TIME_MIN = "vgc_standard_premier_event_round_time_min";
    /**
     * Property is the maximum time for a round in minutes for the VGC Standard Premier Event.
     * <p>
     * Its type is Integer.
     */
    public static final String KEY_VGCPREMIER_ROUND_TIME_MAX = "vgc_standard_premier_event_round_time_max";
    /**
     * Property is the default time for a round in minutes for the VGC Standard Premier Event.
     * <p>
     * Its type is Integer.
     */
    public static final String KEY_VGCPREMIER_ROUND_TIME_DEFAULT = "vgc_standard_premier_event_round_time_default";
    /**
     * Property is the paper list.
     * <p>
     * Its type is java.util.List.
     */
    public static final String KEY_PAPER = "paper";
    /**
     * Property indicates whether to use the barcode frame.
     * <p>
     * Its type is Boolean.
     */
    public static final String KEY_BARCODE_FRAME = "barcode_frame";
    /**
     * Property indicates whether to use the alarm sound.
     * <p>
     * Its type is Boolean.
     */
    public static final String KEY_ALARM_SOUND = "alarm_sound";
    /**
     * Property is the minutes value of the alarm at round start.
     * <p>
     * Its type is Integer.
     */
    public static final String KEY_ALARM_START_MIN = "alarm_start_min";
    /**
     * Property indicates the title of the alarm sound at round start.
     * <p>
     * Its type is String.
     */
    public static final String KEY_ALARM_START_TITLE = "alarm_start_title";
    /**
     * Property indicates the description of the alarm sound at round start.
     * <p>
     * Its type is String.
     */
    public static final String KEY_ALARM_START_DESCRIPTION = "alarm_start_description";
    /**
     * Property is the minutes value of the alarm at round end.
     * <p>
     * Its type is Integer.
     */
    public static final String KEY_ALARM_END_MIN = "alarm_end_min";
    /**
     * Property indicates the title of the alarm sound at round end.
     * <p>
     * Its type is String.
     */
    public static final String KEY_ALARM_END_TITLE = "alarm_end_title";
    /**
     * Property indicates the description of the alarm sound at round end.
     * <p>
     * Its type is String.
     */
    public static final String KEY_ALARM_END_DESCRIPTION = "alarm_end_description";
    /**
     * Property indicates whether to show the online help.
     * <p>
     * Its type is Boolean.
     */
    public static final String KEY_SHOW_HELP = "show_help";
    /**
     * Property is the minumim number of byes.
     * <p>
     * Its type is Integer.
     */
    public static final String KEY_BYES_MIN = "byes_min";
    /**
     * Property is the maximum number of byes.
     * <p>
     * Its type is Integer.
     */
    public static final String KEY_BYES_MAX = "byes_max";

    /**
     * Instance of defaults (singleton).
     */
    private static Defaults defaults = null;

    /**
     * Properties map.
     */
    private Map<String, Object> propertiesMap;
    /**
     * Locale to use.
     */
    private Locale locale;

    /**
     * Constructor: constructs Defaults and loads defaults for default Locale.
     */
    private Defaults() {
        // Leaves locale null, so loadDefaults takes the locale from the default_language and
        // default_country attributes of the first XML element. It also installs that locale as the
        // JVM default Locale.
        loadDefaults();
    }

    /**
     * Constructor: constructs Defaults and loads defaults for given Locale.
     *
     * @param locale
     *            Locale for which defaults are to be loaded.
     */
    public Defaults(Locale locale) {
        // The locale must be set before loadDefaults runs, because loading reads it to pick
        // locale-specific entries. A null locale here behaves like the private constructor,
        // including the change of the JVM default Locale.
        this.locale = locale;
        loadDefaults();
    }

    /**
     * Loads defaults by loading XML file with data.
     */
    private void loadDefaults() {
        // init map
        propertiesMap = new HashMap<>();
        // get default configuration file
        Configuration configuration = ConfigurationRegistry.getRegistry()
                .locateConfiguration("tom.main.config.hash.key");
        // Without the main configuration there is no path to the defaults file. Construction then
        // fails with an IllegalArgumentException carrying the localized no-configuration message.
        if (configuration == null) {
            throw new IllegalArgumentException(GlobalI18N.globalI18N.getString("global.i18n.db.nocfg"));
        }
        // the configuration resource
        String path = configuration.getProperty("default.config.package")
                + configuration.getProperty("default.config.file");
        // The package and file properties are joined with no separator added, so the package value
        // must already end with one. For example, "a/b/" and "d.xml" give "a/b/d.xml".
        InputStream is = ResourceLoader.getResourceAsStream(path);
        // A missing resource is reported with the same message as a missing configuration, so the
        // message alone does not tell the two cases apart.
        if (is == null) {
            throw new IllegalArgumentException(GlobalI18N.globalI18N.getString("global.i18n.db.nocfg"));
        }

        // open file and build XMLElement from it
        XMLElement xml = new XMLElement();
        // The file is always decoded as UTF-8, whatever the platform encoding is. Parse and read
        // errors are only printed, and loading goes on with whatever the element holds at that
        // point.
        try (InputStreamReader reader = new InputStreamReader(is, "UTF-8")) {
            xml.parseFromReader(reader);
        } catch (XMLParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Each child of the root element is one setting. The first child also supplies the default
        // language and country when no locale was given.
        List<XMLElement> children = xml.getChildren();
        // This runs only when no locale was given. The first child must exist and carry both
        // default_language and default_country, otherwise get(0) or toString() throws.
        // Locale.setDefault changes the default for the whole JVM, so all later formatting that
        // relies on the default Locale follows the file.
        if (locale == null) {
            // get default settings from first element
            XMLElement root = children.get(0);
            String language = root.getAttribute("default_language").toString();
            String country = root.getAttribute("default_country").toString();
            // Locale.toString() joins language and country with an underscore: language "en" and
            // country "US" give "en_US". That string is what each entry's locale attribute is
            // compared against.
            locale = new Locale(language, country);
            // set default locale
            Locale.setDefault(locale);
        }

        // get all children
        for (int i = 0; i < children.size(); i++) {
            // Entries are applied in file order, and each put overwrites the key. When a
            // locale-neutral and a locale-specific entry share a name, the one later in the file
            // wins.
            XMLElement child = children.get(i);
            // Children without a name attribute are skipped, such as a first element holding only
            // the default locale. Names that match none of the branches below are ignored without
            // error, so a new setting needs both its constants and a branch here.
            if (child.getAttribute("name") != null) {
                // get name such as the date formats and locale if there's any
                String name = child.getAttribute("name").toString();
                // The locale attribute is optional, and an entry without it applies to every
                // locale. With it, the match is case-insensitive on the full string: "en_us"
                // matches Locale("en", "US"), but "en" alone does not.
                String sLocale = null;
                if (child.getAttribute("locale") != null)
                    sLocale = child.getAttribute("locale").toString();

                // values aren't locale dependent or defined for given
                // location
                if ((sLocale == null) || sLocale.equalsIgnoreCase(locale.toString())) {
                    // depending in name put values in map
                    if (name.equalsIgnoreCase(PROPERTY_DATE_FORMATS)) {
                        // date formats from children
                        List<Object> dateFormats = new ArrayList<>();
                        // Formats are stored in file order as the raw attribute objects, not
                        // converted to String. A child without a value attribute adds null to the
                        // list.
                        List<XMLElement> formats = child.getChildren();
                        for (Iterator<XMLElement> iterator = formats.iterator(); iterator.hasNext();) {
                            XMLElement value = iterator.next();
                            dateFormats.add(value.getAttribute("value"));
                        }
                        propertiesMap.put(KEY_DATE_FORMATS, dateFormats);
                    } else if (name.equalsIgnoreCase(PROPERTY_TIME_FORMATS)) {
                        // time formats from children
                        List<Object> timeFormats = new ArrayList<>();
                        // Same rule as the date formats: file order, raw attribute objects, and
                        // null for a child without a value.
                        List<XMLElement> formats = child.getChildren();
                        for (Iterator<XMLElement> iterator = formats.iterator(); iterator.hasNext();) {
                            XMLElement value = iterator.next();
                            timeFormats.add(value.getAttribute("value"));
                        }
                        propertiesMap.put(KEY_TIME_FORMATS, timeFormats);
                    } else if (name.equalsIgnoreCase(PROPERTY_AUTOSAVE)) {
                        // minimum auto save time
                        Integer min = new Integer(child.getAttribute("min").toString());
                        // Each range entry needs min, max and value attributes. A missing one
                        // fails at toString(), and a non-numeric one throws NumberFormatException
                        // from the Integer constructor; either aborts the whole load. The three
                        // values are not checked against each other, so a default outside min..max
                        // is stored as given. Keys are the property name plus _min, _max or
                        // _default, e.g. auto_save gives auto_save_min.
                        propertiesMap.put(KEY_AUTO_SAVE_MIN, min);
                        // maximum auto save time
                        Integer max = new Integer(child.getAttribute("max").toString());
                        propertiesMap.put(KEY_AUTO_SAVE_MAX, max);
                        // default auto save time
                        Integer value = new Integer(child.getAttribute("value").toString());
                        propertiesMap.put(KEY_AUTO_SAVE_DEFAULT, value);
                    } else if (name.equalsIgnoreCase(PROPERTY_BASE_FONT_SIZE)) {
                        // minimum base font size
                        Integer min = new Integer(child.getAttribute("min").toString());
                        // Sizes are in points, while the other ranges are in minutes. The same
                        // min, max and value rules apply as for auto save.
                        propertiesMap.put(KEY_BASE_FONT_SIZE_MIN, min);
                        // maximum base font size
                        Integer max = new Integer(child.getAttribute("max").toString());
                        propertiesMap.put(KEY_BASE_FONT_SIZE_MAX, max);
                        // default base font size
                        Integer value = new Integer(child.getAttribute("value").toString());
                        propertiesMap.put(KEY_BASE_FONT_SIZE_DEFAULT, value);
                    } else if (name.equalsIgnoreCase(PROPERTY_FINAL_ROUND_TIME)) {
                        // minimum final round time
                        Integer min = new Integer(child.getAttribute("min").toString());
                        // This is the generic final round range. The event-specific entries below
                        // use their own keys, and get() never falls back from them to these.
                        propertiesMap.put(KEY_FINAL_ROUND_TIME_MIN, min);
                        // maximum final round time
                        Integer max = new Integer(child.getAttribute("max").toString());
                        propertiesMap.put(KEY_FINAL_ROUND_TIME_MAX, max);
                        // default final round time
                        Integer value = new Integer(child.getAttribute("value").toString());
                        propertiesMap.put(KEY_FINAL_ROUND_TIME_DEFAULT, value);
                    } else if (name.equalsIgnoreCase(PROPERTY_ROUND_TIME)) {
                        // minimum round time
                        Integer min = new Integer(child.getAttribute("min").toString());
                        // Generic round range, in minutes. If the file lacks it, get() ends the
                        // program when one of its keys is requested.
                        propertiesMap.put(KEY_ROUND_TIME_MIN, min);
                        // maximum round time
                        Integer max = new Integer(child.getAttribute("max").toString());
                        propertiesMap.put(KEY_ROUND_TIME_MAX, max);
                        // default round time
                        Integer value = new Integer(child.getAttribute("value").toString());
                        propertiesMap.put(KEY_ROUND_TIME_DEFAULT, value);
                    } else if (name.equalsIgnoreCase(PROPERTY_PRERELEASE_FINAL_ROUND_TIME)) {
                        // minimum final round time
                        Integer min = new Integer(child.getAttribute("min").toString());
                        // Prerelease final round range, following the same naming:
                        // "tcg_prerelease_final_round_time" plus "_min" gives its minimum key.
                        propertiesMap.put(KEY_PRERELEASE_FINAL_ROUND_TIME_MIN, min);
                        // maximum final round time
                        Integer max = new Integer(child.getAttribute("max").toString());
                        propertiesMap.put(KEY_PRERELEASE_FINAL_ROUND_TIME_MAX, max);
                        // default final round time
                        Integer value = new Integer(child.getAttribute("value").toString());
                        propertiesMap.put(KEY_PRERELEASE_FINAL_ROUND_TIME_DEFAULT, value);
                    } else if (name.equalsIgnoreCase(PROPERTY_PRERELEASE_ROUND_TIME)) {
                        // minimum round time
                        Integer min = new Integer(child.getAttribute("min").toString());
                        // Prerelease round range, in minutes, with the same three required
                        // attributes.
                        propertiesMap.put(KEY_PRERELEASE_ROUND_TIME_MIN, min);
                        // maximum round time
                        Integer max = new Integer(child.getAttribute("max").toString());
                        propertiesMap.put(KEY_PRERELEASE_ROUND_TIME_MAX, max);
                        // default round time
                        Integer value = new Integer(child.getAttribute("value").toString());
                        propertiesMap.put(KEY_PRERELEASE_ROUND_TIME_DEFAULT, value);
                    } else if (name.equalsIgnoreCase(PROPERTY_LEAGUECHALLENGE_FINAL_ROUND_TIME)) {
                        // minimum final round time
                        Integer min = new Integer(child.getAttribute("min").toString());
                        // League challenge final round range. It is kept separate from the generic
                        // final round keys.
                        propertiesMap.put(KEY_LEAGUECHALLENGE_FINAL_ROUND_TIME_MIN, min);
                        // maximum final round time
                        Integer max = new Integer(child.getAttribute("max").toString());
                        propertiesMap.put(KEY_LEAGUECHALLENGE_FINAL_ROUND_TIME_MAX, max);
                        // default final round time
                        Integer value = new Integer(child.getAttribute("value").toString());
                        propertiesMap.put(KEY_LEAGUECHALLENGE_FINAL_ROUND_TIME_DEFAULT, value);
                    } else if (name.equalsIgnoreCase(PROPERTY_LEAGUECHALLENGE_ROUND_TIME)) {
                        // minimum round time
                        Integer min = new Integer(child.getAttribute("min").toString());
                        // League challenge round range, in minutes.
                        propertiesMap.put(KEY_LEAGUECHALLENGE_ROUND_TIME_MIN, min);
                        // maximum round time
                        Integer max = new Integer(child.getAttribute("max").toString());
                        propertiesMap.put(KEY_LEAGUECHALLENGE_ROUND_TIME_MAX, max);
                        // default round time
                        Integer value = new Integer(child.getAttribute("value").toString());
                        propertiesMap.put(KEY_LEAGUECHALLENGE_ROUND_TIME_DEFAULT, value);
                    } else if (name.equalsIgnoreCase(PROPERTY_TCG1DAY_FINAL_ROUND_TIME)) {
                        // minimum final round time
                        Integer min = new Integer(child.getAttribute("min").toString());
                        // One day swiss final round range, under the
                        // tcg_one_day_swiss_final_round_time keys.
                        propertiesMap.put(KEY_TCG1DAY_FINAL_ROUND_TIME_MIN, min);
                        // maximum final round time
                        Integer max = new Integer(child.getAttribute("max").toString());
                        propertiesMap.put(KEY_TCG1DAY_FINAL_ROUND_TIME_MAX, max);
                        // default final round time
                        Integer value = new Integer(child.getAttribute("value").toString());
                        propertiesMap.put(KEY_TCG1DAY_FINAL_ROUND_TIME_DEFAULT, value);
                    } else if (name.equalsIgnoreCase(PROPERTY_TCG1DAY_ROUND_TIME)) {
                        // minimum round time
                        Integer min = new Integer(child.getAttribute("min").toString());
                        // One day swiss round range, in minutes.
                        propertiesMap.put(KEY_TCG1DAY_ROUND_TIME_MIN, min);
                        // maximum round time
                        Integer max = new Integer(child.getAttribute("max").toString());
                        propertiesMap.put(KEY_TCG1DAY_ROUND_TIME_MAX, max);
                        // default round time
                        Integer value = new Integer(child.getAttribute("value").toString());
                        propertiesMap.put(KEY_TCG1DAY_ROUND_TIME_DEFAULT, value);
                    } else if (name.equalsIgnoreCase(PROPERTY_TCG2DAY_FINAL_ROUND_TIME)) {
                        // minimum final round time
                        Integer min = new Integer(child.getAttribute("min").toString());
                        // Two day swiss final round range, under the
                        // tcg_two_day_swiss_final_round_time keys.
                        propertiesMap.put(KEY_TCG2DAY_FINAL_ROUND_TIME_MIN, min);
                        // maximum final round time
                        Integer max = new Integer(child.getAttribute("max").toString());
                        propertiesMap.put(KEY_TCG2DAY_FINAL_ROUND_TIME_MAX, max);
                        // default final round time
                        Integer value = new Integer(child.getAttribute("value").toString());
                        propertiesMap.put(KEY_TCG2DAY_FINAL_ROUND_TIME_DEFAULT, value);
                    } else if (name.equalsIgnoreCase(PROPERTY_TCG2DAY_ROUND_TIME)) {
                        // minimum round time
                        Integer min = new Integer(child.getAttribute("min").toString());
                        // Two day swiss round range, in minutes.
                        propertiesMap.put(KEY_TCG2DAY_ROUND_TIME_MIN, min);
                        // maximum round time
                        Integer max = new Integer(child.getAttribute("max").toString());
                        propertiesMap.put(KEY_TCG2DAY_ROUND_TIME_MAX, max);
                        // default round time
                        Integer value = new Integer(child.getAttribute("value").toString());
                        propertiesMap.put(KEY_TCG2DAY_ROUND_TIME_DEFAULT, value);
                    } else if (name.equalsIgnoreCase(PROPERTY_VGCPREMIER_FINAL_ROUND_TIME)) {
                        // minimum final round time
                        Integer min = new Integer(child.getAttribute("min").toString());
                        // VGC standard premier event final round range. It is the only non-TCG
                        // event range read here.
                        propertiesMap.put(KEY_VGCPREMIER_FINAL_ROUND_TIME_MIN, min);
                        // maximum final round time
                        Integer max = new Integer(child.getAttribute("max").toString());
                        propertiesMap.put(KEY_VGCPREMIER_FINAL_ROUND_TIME_MAX, max);
                        // default final round time
                        Integer value = new Integer(child.getAttribute("value").toString());
                        propertiesMap.put(KEY_VGCPREMIER_FINAL_ROUND_TIME_DEFAULT, value);
                    } else if (name.equalsIgnoreCase(PROPERTY_VGCPREMIER_ROUND_TIME)) {
                        // minimum round time
                        Integer min = new Integer(child.getAttribute("min").toString());
                        // VGC standard premier event round range, in minutes.
                        propertiesMap.put(KEY_VGCPREMIER_ROUND_TIME_MIN, min);
                        // maximum round time
                        Integer max = new Integer(child.getAttribute("max").toString());
                        propertiesMap.put(KEY_VGCPREMIER_ROUND_TIME_MAX, max);
                        // default round time
                        Integer value = new Integer(child.getAttribute("value").toString());
                        propertiesMap.put(KEY_VGCPREMIER_ROUND_TIME_DEFAULT, value);
                    } else if (name.equalsIgnoreCase(PROPERTY_PAPER)) {
                        // paper
                        List<Object> paper = new ArrayList<>();
                        List<XMLElement> formats = child.getChildren();
                        for (Iterator<XMLElement> iterator = formats.iterator(); iterator.hasNext();) {
                            XMLElement value = iterator.next();
                            paper.add(value.getAttribute("value"));
                        }
                        // Paper names are stored in file order. As with the format lists, a child
                        // without a value attribute becomes null.
                        propertiesMap.put(KEY_PAPER, paper);
                    } else if (name.equalsIgnoreCase(PROPERTY_ALARM_SOUND)) {
                        // alarm sound
                        Boolean value = new Boolean(child.getAttribute("value").toString());
                        // new Boolean(String) is true only for "true" in any letter case. Any
                        // other text, e.g. "yes" or "1", gives false rather than an error, but a
                        // missing value attribute still throws.
                        propertiesMap.put(KEY_ALARM_SOUND, value);
                    } else if (name.equalsIgnoreCase(PROPERTY_BARCODE_FRAME)) {
                        // barcode frame
                        Boolean value = new Boolean(child.getAttribute("value").toString());
                        // Same parsing as the alarm sound: only "true", ignoring case, enables the
                        // frame.
                        propertiesMap.put(KEY_BARCODE_FRAME, value);
                    } else if (name.equalsIgnoreCase(PROPERTY_SHOW_HELP)) {
                        // show_help
                        Boolean value = new Boolean(child.getAttribute("value").toString());
                        // Same parsing: only "true", ignoring case, turns the help on.
                        propertiesMap.put(KEY_SHOW_HELP, value);
                    } else if (name.equalsIgnoreCase(PROPERTY_BYES)) {
                        // minimum byes
                        Integer min = new Integer(child.getAttribute("min").toString());
                        // Byes carry only min and max. There is no default key, so a value
                        // attribute on this entry is ignored.
                        propertiesMap.put(KEY_BYES_MIN, min);
                        // maximum byes
                        Integer max = new Integer(child.getAttribute("max").toString());
                        propertiesMap.put(KEY_BYES_MAX, max);
                    } else if (name.equalsIgnoreCase(PROPERTY_ALARM_START)) {
                        // minutes
                        Integer min = new Integer(child.getAttribute("min").toString());
                        // Here min is read as a minutes value, not as a lower bound. Title and
                        // description are kept as plain Strings and must be present, or toString()
                        // throws.
                        propertiesMap.put(KEY_ALARM_START_MIN, min);
                        // title
                        String title = child.getAttribute("title").toString();
                        propertiesMap.put(KEY_ALARM_START_TITLE, title);
                        // description
                        String description = child.getAttribute("description").toString();
                        propertiesMap.put(KEY_ALARM_START_DESCRIPTION, description);
                    } else if (name.equalsIgnoreCase(PROPERTY_ALARM_END)) {
                        // minutes
                        Integer min = new Integer(child.getAttribute("min").toString());
                        // Same rules as the start alarm, stored under the alarm_end_ keys.
                        propertiesMap.put(KEY_ALARM_END_MIN, min);
                        // title
                        String title = child.getAttribute("title").toString();
                        propertiesMap.put(KEY_ALARM_END_TITLE, title);
                        // description
                        String description = child.getAttribute("description").toString();
                        propertiesMap.put(KEY_ALARM_END_DESCRIPTION, description);
                    }
                }
            }
        }
    }

    /**
     * Gets the default value associated with given key.
     *
     * @param key
     *            The default values key.
     * @return The default value; the program shows an error and exits if there's no value set.
     */
    public Object get(Object key) {
        // The map holds only what the file supplied, and a missing key is fatal here, so callers
        // never receive null. The key must not be null, since it is printed in the error message.
        Object o = propertiesMap.get(key);
        if (o == null) {
            // shutdown program if no default value available
            Application application = Utils.getActiveApplication();
            // Placeholder {0} receives the key and {1} the locale string, e.g. "en_US".
            String message = (new MessageFormat(GlobalI18N.globalI18N.getString("global.i18n.defaults.err")))
                    .format(new Object[] { key.toString(), locale.toString() });
            // The message names the missing key so the user can see which entry the file lacks
            // before the program stops.
            Utils.showError(application.getWindow(), message,
                    GlobalI18N.globalI18N.getString("global.i18n.core.dialog.error"));
            // Exits with status 0. The return below is only reached with a non-null value.
            System.exit(0);
        }
        return o;

    }

    /**
     * Gets an instance of Defaults (Singleton) ensuring that there's only one instance. Instanze is created if it doesn't exist
     * yet by calling the default constructor.
     *
     * @return An Instance of Defaults.
     */
    public static Defaults getDefaults() {
        // Created on first use with the locale taken from the file. Later calls return the same
        // instance until getDefaults(Locale) replaces it.
        if (defaults == null)
            defaults = new Defaults();
        return defaults;
    }

    /**
     * Gets a new instance of Defaults with given locale.
     *
     * @return An Instance of Defaults.
     */
    public static Defaults getDefaults(Locale locale) {
        // This always builds and loads a new instance and replaces the shared one, so later
        // getDefaults() calls return defaults for this locale. The public constructor, by
        // contrast, leaves the shared instance alone.
        defaults = new Defaults(locale);
        return defaults;
    }
}
