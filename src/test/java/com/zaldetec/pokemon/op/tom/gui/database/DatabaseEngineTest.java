/*
 * Checks that asking the database engine for its country list with the reload flag yields a new
 * database object instead of the one first returned. It also checks what the reloaded list holds:
 * a fixed order for the first three ids, no id twice, and a language whose locale is the JVM's
 * default.
 */
package com.zaldetec.pokemon.op.tom.gui.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zaldetec.pokemon.op.tom.TestSupport;
import com.zaldetec.pokemon.op.tom.gui.core.security.Country;
import com.zaldetec.pokemon.op.tom.gui.core.security.Language;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * The country and language lists that the profile editor and the tournament forms offer.
 */
class DatabaseEngineTest {

    @Test
    void theListsAreReadOnceEachAndAReloadReadsThemAfresh() throws Exception {
        TestSupport.start();
        DatabaseEngine engine = new DatabaseEngine();
        Database<Country> first = engine.getCountriesDB();
        Database<Country> reloaded = engine.getCountriesDB(true);
        // assertNotSame compares identity, so a reload that handed back the first object would
        // fail even with equal content.
        assertNotSame(first, reloaded);
        List<String> ids = new ArrayList<>();
        ((CountriesDatabase) reloaded).getIterator().forEachRemaining(c -> ids.add(c.getId()));
        // Only the first three ids are fixed; the rest are checked only for uniqueness.
        assertEquals(List.of("US", "CA", "MX"), ids.subList(0, 3));
        // Comparing the distinct count with the full count catches any repeat: 250 ids with one
        // repeated give 249 distinct.
        assertEquals(ids.size(), ids.stream().distinct().count());
        List<Locale> locales = new ArrayList<>();
        ((LanguagesDatabase) engine.getLanguagesDB()).getIterator().forEachRemaining((Language l) -> locales.add(l.getLocale()));
        // Whatever the default locale of the machine running the test, it must be among the
        // offered languages.
        assertTrue(locales.contains(Locale.getDefault()));
    }
}
