/*
 * Creates the local SQLite database "data" at version 1 by running each statement in CREATE_SQL in
 * order. It also turns on foreign key enforcement whenever a writable connection is opened. The
 * tables hold cities, per-city and global parameters, stations, and favourite and recent stations
 * keyed by city code, station id and station type. Triggers carry deletes from a city to its
 * stations and parameters, and from a station to its favourite and recent entries.
 */
package ru.beltanix.LocalStorageDAL;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LocalStorageOpenHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "data";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, which is empty, so existing
     * tables would be left as they are.
     */
    private static final int DATABASE_VERSION = 1;

	LocalStorageOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Операторы создания таблиц и связей между ними.
     */
    public final static String[] CREATE_SQL = {
    	"CREATE TABLE \"City\" (\"CityCode\" TEXT PRIMARY KEY  NOT NULL , \"Title\" TEXT, \"Name\" TEXT, "+
    		" \"VersionId\" INTEGER, \"Lat0\" REAL, \"Lng0\" REAL, \"Lat1\" REAL, \"Lng1\" REAL, \"Lat\" REAL, \"Lng\" REAL )",
    	"CREATE TABLE \"CityParameters\" (\"CityCode\" TEXT NOT NULL, \"Name\" TEXT NOT NULL , \"StringValue\" TEXT, \"FileName\" TEXT, "+
        	"PRIMARY KEY (\"CityCode\", \"Name\"))",
    	"CREATE TABLE \"FavStation\" (\"CityCode\" TEXT NOT NULL, \"StationId\" INTEGER NOT NULL, "+
    		"\"StationType\" INTEGER NOT NULL, \"LastUse\" TIMESTAMP NOT NULL DEFAULT (datetime('now','localtime')), "+
            "PRIMARY KEY (\"CityCode\", \"StationId\", \"StationType\"))",
        "CREATE TABLE \"GlobalParametrs\" (\"Name\" TEXT PRIMARY KEY  NOT NULL , \"StringValue\" TEXT, \"FileName\" TEXT)",
        "CREATE TABLE \"LastStation\" (\"CityCode\" TEXT NOT NULL, \"StationId\" INTEGER NOT NULL , "+
        	"\"StationType\" INTEGER NOT NULL , \"LastUse\" TIMESTAMP NOT NULL DEFAULT (datetime('now','localtime')), "+
        	"PRIMARY KEY (\"CityCode\", \"StationId\", \"StationType\"))",
        "CREATE TABLE \"Station\" (\"CityCode\" TEXT NOT NULL, \"Id\" INTEGER NOT NULL, "+
        	"\"Name\" TEXT, \"Description\" TEXT, \"Type\" INTEGER, \"Lat\" REAL, \"Lng\" REAL, "+
        	"\"Direction\" INTEGER, PRIMARY KEY (\"CityCode\", \"Id\", \"Type\"))",
        "CREATE TRIGGER [delete_city] BEFORE DELETE ON [City] FOR EACH ROW " +
            "BEGIN " +
                "DELETE FROM Station WHERE Station.CityCode = old.CityCode; " +
                "DELETE FROM CityParameters WHERE CityParameters.CityCode = old.CityCode; " +
            "END;",
        "CREATE TRIGGER [delete_station] BEFORE DELETE ON [Station] FOR EACH ROW " + 
            "BEGIN " +
                "DELETE FROM LastStation WHERE LastStation.CityCode = old.CityCode AND LastStation.StationId = old.Id AND LastStation.StationType = old.Type; " +
                "DELETE FROM FavStation WHERE FavStation.CityCode = old.CityCode AND FavStation.StationId = old.Id AND FavStation.StationType = old.Type; " +
            "END;"
    };
    
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet; each trigger comes after the table
        // it is attached to, so array order matters.
        for (String temp : CREATE_SQL) {
        	db.execSQL(temp);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
    
    @Override
    public void onOpen(SQLiteDatabase db) {
    	super.onOpen(db);
    	// SQLite keeps foreign_keys per connection and does not store it, so it is set again on
    	// every open; read-only connections are skipped.
    	if (!db.isReadOnly()) {
    		// Enable foreign key constraints
    		db.execSQL("PRAGMA foreign_keys=ON;");
    	}
    }
}
