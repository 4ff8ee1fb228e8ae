package com.zaldetec.pokemon.op.tom.gui.core.xml;

import com.zaldetec.pokemon.op.tom.core.Player;
import com.zaldetec.pokemon.op.tom.core.Tournament;
import com.zaldetec.pokemon.op.tom.gui.resources.GlobalI18N;
import com.zaldetec.pokemon.op.tom.gui.util.Utils;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Contains static helper methods for reading XML documents.
 * 
 */
public class XMLReadUtils {

    /**
     * Tries to parse a document stored as an XML file and load it into a
     * Tournament. If the document's version is too old, an error is shown and
     * null is returned. The XMLElement contains the entire contents of the XML
     * document, not just the root element.
     * 
     * @param element
     *                   The XML document as an element
     * @return The parsed tournament or null
     * @throws XMLParseException
     *                              if the root element is invalid
     */
    public static Tournament parseTournament(XMLElement element)
            throws XMLParseException {

        // Check the Tournament version
        double version = Double.MIN_VALUE;
        // Double.MIN_VALUE is the smallest positive double, not a negative one. It is still below
        // 1.41, so a missing or unparsable version ends up rejected below.
        try {
            version = element
                    .getDoubleAttribute("version", Double.MIN_VALUE);
        } catch (XMLParseException e) {
            // Perhaps it is of the form 1.42Beta1
            String verStr = element.getStringAttribute("version");
            // Only digits and dots followed by trailing letters are recovered, e.g. "1.42Beta"
            // becomes 1.42. Any other form, or a failed parse, leaves version at Double.MIN_VALUE.
            if (verStr.matches("^[0-9.]+[a-zA-Z]+$")) {
                try {
                    version = Double.valueOf(verStr.replaceAll("[a-zA-Z]",""));
                } catch (NumberFormatException e2) {
                    // Ignore
                }
            }
        }
        // Files older than 1.41 show an error and return null instead of throwing, so callers must
        // check for null.
        if (version < 1.41) {
            DecimalFormat format = new DecimalFormat("0.00");
            Utils
                    .showError(
                            GlobalI18N.globalI18N
                                    .getString(
                                        "global.i18n.db.tournament.invalidversion",
                                            new Object[] { format.format(1.41) }),
                            GlobalI18N.globalI18N
                                    .getString("global.i18n.core.debug_level.error"));
            return null;
        }

        ReadTDF readTour;
        if (version <= 1.21) {
            readTour = new ReadTDFv1_21();
        } else {
            readTour = new ReadTDFCurrent();
        }

        return readTour.parseTournament(element);
    }

    /**
     * Parses a list of players from a root XML element. If the root element is
     * not valid a XMLParseException will be thrown. The XML contains the
     * entire contents of the XML document, not just the root element.
     * 
     * @param element
     *                   The XML document as an element
     * @return The parsed player list
     * @throws XMLParseException
     *                              if the root element is invalid
     */
    public static List<Player> parsePlayers(XMLElement element)
            throws XMLParseException {

        // Player lists are read without any version check.
        return ReadPlayers.parsePlayers(element);

    }
}
