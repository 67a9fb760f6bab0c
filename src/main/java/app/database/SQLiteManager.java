/*
 * Caches one helper and one writable database per database name in concurrent maps, creating each
 * lazily through DbHelperFactory on first request. getWritableDatabase goes through getHelper, so
 * asking for a database also caches its helper. closeAll closes databases before helpers and
 * empties every map, so later calls start over.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteClosable;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.log.LogUtils;

public class SQLiteManager {
    public Context context;
    public Map<String, SQLiteOpenHelper> helpers;
    public Map<String, SQLiteDatabase> readableDatabases;
    public Map<String, SQLiteDatabase> writableDatabases;

    public static SQLiteManager create(Context context) {
        return new SQLiteManager(context);
    }

    public SQLiteManager(Context context) {
        this.context = context;
        this.helpers = new ConcurrentHashMap();
        this.writableDatabases = new ConcurrentHashMap();
        this.readableDatabases = new ConcurrentHashMap();
    }

    public void closeAll() {
        this.writableDatabases.values().forEach(SQLiteClosable::close);
        this.writableDatabases.clear();
        this.readableDatabases.values().forEach(SQLiteClosable::close);
        this.readableDatabases.clear();
        this.helpers.values().forEach(SQLiteOpenHelper::close);
        this.helpers.clear();
    }

    private SQLiteOpenHelper openHelper(String databaseName) {
        return DbHelperFactory.createHelper(this.context, databaseName);
    }

    public SQLiteOpenHelper getHelper(String databaseName) {
        // computeIfAbsent creates at most one helper per name; an unknown name lets the factory's
        // UnsupportedOperationException through, and nothing is cached.
        return this.helpers.computeIfAbsent(databaseName, this::openHelper);
    }

    public SQLiteDatabase getWritableDatabase(String databaseName) {
        try {
            // If opening throws, computeIfAbsent records no entry, so the next call tries again;
            // an SQLiteException is logged with the name and rethrown to the caller.
            return this.writableDatabases.computeIfAbsent(databaseName, this::openWritableDatabase);
        } catch (SQLiteException e) {
            LogUtils.logErrorWithThrowable("CP.SQLiteManager", e, "getWritableDatabase(%s)", databaseName);
            throw e;
        }
    }

    private SQLiteDatabase openWritableDatabase(String databaseName) {
        return getHelper(databaseName).getWritableDatabase();
    }
}
