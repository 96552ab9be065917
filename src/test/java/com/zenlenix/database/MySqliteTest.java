/*
 * Tests the database helper against the shipped database. open copies the file into place with
 * createDataBase and then opens it. Each select returns a JSON array string of objects keyed by
 * column name. The tests cover the shipped rows, recovery after a copy that failed, and the empty
 * array returned for bad columns, null, or a closed database.
 */
package com.zenlenix.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MySqliteTest {

    /**
     * createDataBase comes first so that openDB finds the file in place.
     */
    private MySqlite open() {
        MySqlite database = new MySqlite(RuntimeEnvironment.getApplication());
        database.createDataBase();
        database.openDB();
        return database;
    }

    @Test
    public void selectsReturnTheShippedRowsAsJsonArrays() {
        MySqlite database = open();
        assertEquals("[{\"District\":\"NORTH GOA\"},{\"District\":\"SOUTH GOA\"}]", database.selectDistrict("GOA"));
        assertEquals("[{\"Taluka\":\"Canacona\"},{\"Taluka\":\"Salcete\"}]", database.selectBlock("GOA", "SOUTH GOA"));
        assertEquals("[{\"Panchayath\":\"Merces\"},{\"Panchayath\":\"Taleigao\"}]", database.selectPanchayath("GOA", "NORTH GOA", "Tiswadi"));
        // The slash in the survey number comes out escaped as \/, and Lat and Long come as
        // strings.
        assertEquals("[{\"Survey_No\":\"101\\/1\",\"Lat\":\"15.4700\",\"Long\":\"73.8200\"}]",
                database.selectSurveyNo("GOA", "NORTH GOA", "Tiswadi", "Taleigao"));
        // Rows come back in stored order, not sorted.
        assertEquals("[{\"Slope\":\"Gentle\"},{\"Slope\":\"Moderate\"},{\"Slope\":\"Steep\"},{\"Slope\":\"Level\"}]",
                database.selectFallowValue("Slope"));
        // Numeric values are still returned as JSON strings.
        assertEquals("[{\"Irrigability\":\"2\"},{\"Irrigability\":\"4\"},{\"Irrigability\":\"3\"},{\"Irrigability\":\"5\"}]",
                database.selectLRIValue("Irrigability"));
        // A district with no rows gives "[]" rather than null.
        assertEquals("[]", database.selectBlock("GOA", "EAST GOA"));
    }

    @Test
    public void aCopyThatFailsIsRemovedAndMadeAgainAtTheNextStart() throws Exception {
        // The target is the same path that the helper copies to, built from its two constants.
        Path file = Paths.get(MySqlite.DATABASEPATH + MySqlite.DATABANAME);
        Files.deleteIfExists(file);
        // Every write to /dev/full fails as on a full storage.
        Files.createSymbolicLink(file, Paths.get("/dev/full"));
        MySqlite database = new MySqlite(RuntimeEnvironment.getApplication());
        database.copyMyDatabase();
        // After the failed copy, checkDB must not report a database.
        assertFalse(database.checkDB());
        // A fresh open must copy again and read the rows.
        assertEquals("[{\"District\":\"NORTH GOA\"},{\"District\":\"SOUTH GOA\"}]", open().selectDistrict("GOA"));
    }

    @Test
    public void anUnknownColumnOrAFailedQueryGivesAnEmptyArray() {
        MySqlite database = open();
        // LMU is not a column of the fallow lists, so no rows come back.
        assertEquals("[]", database.selectFallowValue("LMU"));
        // Text that would turn the column name into extra SQL still only yields "[]".
        assertEquals("[]", database.selectLRIValue("Slope FROM fallow_goa --"));
        assertEquals("[]", database.selectFallowValue(null));
        // A query on a closed database also returns "[]" instead of throwing.
        database.closeDB();
        assertEquals("[]", database.selectDistrict("GOA"));
    }
}
