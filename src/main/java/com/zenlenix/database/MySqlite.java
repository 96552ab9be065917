/*
 * Copies a prebuilt SQLite file from the app's assets to a fixed path when no file is there, opens
 * it read-write, and answers lookup queries as JSON array strings. onCreate and onUpgrade both run
 * the same copy-if-missing check, so an existing file is never replaced. Callers must call openDB
 * before any select method and closeDB after, since all queries go through myDatabase. The
 * location queries narrow State, District, Taluka and Panchayath down to survey numbers. Each
 * select method only logs errors and returns whatever rows it gathered, which is "[]" when none.
 */
package com.zenlenix.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class MySqlite extends SQLiteOpenHelper {
    public static final String DATABASEPATH = "/data/data/com.zenlenix/"; // your database path.
    public static final String DATABANAME = "zenlenix.sqlite"; // your database name with extension ( .sqlite )
    /**
     * Set by openDB and read by every query method; it stays null until openDB runs.
     */
    public SQLiteDatabase myDatabase;
    public Context myContext;
    /**
     * Holds the last query text; all select methods share it and overwrite it on each call.
     */
    private String sSQLQuery;


    public MySqlite( Context context) {
        super(context, DATABANAME, null, 1);
        this.myContext = context;
    }



    /**
     * Runs the copy check against DATABASEPATH, then closes the handle the helper passed in.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createDataB();
        db.close();
    }

    /**
     * Any version change only reruns the copy check, so an existing file at DATABASEPATH is kept
     * as is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    public void createDataBase() {
        createDataB();
    }


    /**
     * Copies only when checkDB reports no file, so an older database already on disk is never
     * overwritten.
     */
    public void createDataB() { boolean dbExist = checkDB(); if (!dbExist) { copyMyDatabase(); // When db not exist the system call method copyMyDatabase()
    } }

    /**
     * A directory at that path counts as missing.
     */
    public boolean checkDB() { File dbFile = new File(DATABASEPATH + DATABANAME); return dbFile.exists() && !dbFile.isDirectory(); }

    public void copyMyDatabase() {

        // Both streams are closed whether or not the copy succeeds.
        try (InputStream myInput = myContext.getAssets().open(DATABANAME);
             OutputStream myOutput = new FileOutputStream(DATABASEPATH + DATABANAME)) {

            //transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            // Holds how many bytes the last read returned; for example, a 2500-byte asset is
            // written as 1024, 1024 and 452 bytes.
            int length;
            // read returns -1 at end of stream, and the > 0 test also ends the loop on a
            // zero-length read.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            myOutput.flush();

        } catch (Exception e) {
            // Errors are only logged, so callers get no signal that the copy failed. A partial
            // copy is removed, so that checkDB reports it missing and the next start copies again.
            new File(DATABASEPATH + DATABANAME).delete();
            Log.e("copyMyDatabase()", e.getMessage());
        }
    }

    public void openDB() throws SQLException
    {
        // Opens the file directly rather than through the helper, so onCreate and onUpgrade do not
        // run here.
        myDatabase = SQLiteDatabase.openDatabase(DATABASEPATH+DATABANAME, null, SQLiteDatabase.OPEN_READWRITE);
    }

    public void closeDB()
    {
        // Needs a prior openDB, since myDatabase is otherwise null.
        myDatabase.close();

    }

    public String selectDistrict(String sState) { /* Selects and returns all District from  area_master table */

        JSONArray jArr = new JSONArray();

        Cursor cursor;
        JSONObject obj;

        try {
            // The state is bound as a parameter, so its text is matched literally; a null state
            // becomes the string "null" through String.valueOf.
            sSQLQuery = "SELECT DISTINCT District FROM area_master WHERE State = ?" + " ORDER BY District";

            cursor = myDatabase.rawQuery(sSQLQuery, new String[]{String.valueOf(sState)});

            // moveToFirst is false when there are no rows, which leaves the array empty.
            if (cursor.moveToFirst()) {
                do {
                    obj = new JSONObject();

                    obj.put("District", cursor.getString(0));

                    jArr.put(obj);

                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("selectDistrict()", e.getMessage());

        }
        // Two rows "A" and "B" give [{"District":"A"},{"District":"B"}].
        return jArr.toString() + "";
    }


    public String selectBlock(String sState, String sDistrict) { /* Selects and returns all Block or taluk  from  area_master table */

        JSONArray jArr = new JSONArray();

        Cursor cursor;
        JSONObject obj;

        try {
            sSQLQuery = "SELECT DISTINCT Taluka FROM area_master WHERE District = ?" + " AND State = ?" + " ORDER BY Taluka";

            // Bound values follow placeholder order: district first, then state, the reverse of
            // the argument order.
            cursor = myDatabase.rawQuery(sSQLQuery, new String[]{String.valueOf(sDistrict), String.valueOf(sState)});

            if (cursor.moveToFirst()) {
                do {
                    obj = new JSONObject();

                    obj.put("Taluka", cursor.getString(0));

                    jArr.put(obj);

                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("selectBlock()", e.getMessage());

        }
        return jArr.toString() + "";
    }

    public String selectPanchayath(String sState, String sDistrict, String sBlock) { /* Selects and returns all Panchayath from  area_master table */

        JSONArray jArr = new JSONArray();

        Cursor cursor;
        JSONObject obj;

        try {
            // GROUP BY on the one selected column removes duplicates just as DISTINCT does; with
            // no ORDER BY, SQLite decides the row order.
            sSQLQuery = "SELECT DISTINCT Panchayath FROM area_master WHERE District = ?" + " AND State = ?" + " AND Taluka = ? GROUP BY Panchayath";

            cursor = myDatabase.rawQuery(sSQLQuery, new String[]{String.valueOf(sDistrict), String.valueOf(sState), String.valueOf(sBlock)});

            if (cursor.moveToFirst()) {
                do {
                    obj = new JSONObject();

                    obj.put("Panchayath", cursor.getString(0));
                    jArr.put(obj);

                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("selectPanchayath()", e.getMessage());

        }
        return jArr.toString() + "";
    }

    public String selectSurveyNo(String sState, String sDistrict, String sTaluka, String sPanchayath) { /* Selects and returns all survey no from area_master table */

        JSONArray jArr = new JSONArray();

        Cursor cursor;
        JSONObject obj;

        try {
            // DISTINCT applies to the whole triple, so one survey number with two coordinate pairs
            // yields two objects. Rows with an empty or NULL Survey_No fail the <> test and are
            // skipped.
            sSQLQuery = "SELECT DISTINCT Survey_No,Lat,Long FROM area_master WHERE District = ?" + " AND State = ?" + " AND Taluka = ?" + " AND Panchayath = ?" + " AND Survey_No <> ''";

            cursor = myDatabase.rawQuery(sSQLQuery, new String[]{String.valueOf(sDistrict), String.valueOf(sState), String.valueOf(sTaluka), String.valueOf(sPanchayath)});

            if (cursor.moveToFirst()) {


                do {

                    obj = new JSONObject();

                    // Values come back as text; a NULL Lat or Long gives null, which
                    // JSONObject.put treats as removing that key.
                    obj.put("Survey_No", cursor.getString(0));
                    obj.put("Lat", cursor.getString(1));
                    obj.put("Long", cursor.getString(2));


                    jArr.put(obj);

                } while (cursor.moveToNext());


            }
            cursor.close();
        } catch (Exception e) {
            Log.e("selectSurveyNo()", e.getMessage());
        }
        return jArr.toString() + "";
    }


    public String selectFallowValue(String sCropValue) { /* Selects and returns the distinct values of a column from fallow_goa table */

        JSONArray jArr = new JSONArray();

        Cursor cursor;
        JSONObject obj;

        try {
            // A column name cannot be bound as a parameter, so it is checked against the table's
            // real columns before it goes into the SQL. An unknown or null name throws here, is
            // caught below, and the result is "[]".
            if (!isColumnOf("fallow_goa", sCropValue)) {
                throw new IllegalArgumentException("Unknown column: " + sCropValue);
            }
            sSQLQuery = "SELECT DISTINCT " + sCropValue + " FROM fallow_goa WHERE " + sCropValue + " <> ''";

            cursor = myDatabase.rawQuery(sSQLQuery, null);

            if (cursor.moveToFirst()) {
                do {
                    obj = new JSONObject();

                    // The key uses the caller's spelling, which may differ in case from the real
                    // column because the check ignores case.
                    obj.put(sCropValue + "", cursor.getString(0));

                    jArr.put(obj);

                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("selectCropName()", e.getMessage());
        }
        return jArr.toString() + "";
    }

    public String selectLRIValue(String sLRIValue) { /* Selects and returns the distinct values of a column from leu_goa table */

        JSONArray jArr = new JSONArray();

        Cursor cursor;
        JSONObject obj;

        try {
            // Same column check as in selectFallowValue, against leu_goa.
            if (!isColumnOf("leu_goa", sLRIValue)) {
                throw new IllegalArgumentException("Unknown column: " + sLRIValue);
            }
            sSQLQuery = "SELECT DISTINCT " + sLRIValue + " FROM leu_goa WHERE " + sLRIValue + " <> ''";

            cursor = myDatabase.rawQuery(sSQLQuery, null);

            if (cursor.moveToFirst()) {
                do {
                    obj = new JSONObject();

                    obj.put(sLRIValue + "", cursor.getString(0));

                    jArr.put(obj);

                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("selectCropQuery()", e.getMessage());
        }
        return jArr.toString() + "";
    }

    private boolean isColumnOf(String sTable, String sColumn) {
        if (sColumn == null) {
            return false;
        }
        // LIMIT 0 reads no rows but still exposes the result's column names.
        Cursor c = myDatabase.rawQuery("SELECT * FROM " + sTable + " LIMIT 0", null);
        try {
            for (String name : c.getColumnNames()) {
                if (name.equalsIgnoreCase(sColumn)) {
                    return true;
                }
            }
            return false;
        } finally {
            // Runs on both the early true return and the false return.
            c.close();
        }
    }






}
