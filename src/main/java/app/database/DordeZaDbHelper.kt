/*
 * Owns the SQLite file call_translate.database at schema version 4, holding per-number language
 * choices and per-language voice settings in two tables. Any version change drops both tables and
 * rebuilds them, so stored rows do not survive an upgrade.
 */
package app.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.log.LogUtils

class DordeZaDbHelper(context: Context) : SQLiteOpenHelper(context, "call_translate.database", null, 4) {

    override fun onCreate(db: SQLiteDatabase) {
        LogUtils.logInfo(TAG, "onCreate")

        // number is NOT NULL UNIQUE, so a second row for the same number violates the constraint;
        // e164_number and both language columns may be null.
        val createDordeZaNumberTable = """
    CREATE TABLE call_translate_number (
        _id INTEGER PRIMARY KEY AUTOINCREMENT,
        number TEXT NOT NULL UNIQUE,
        e164_number TEXT,        
        my_selected_language TEXT ,        
        other_selected_language TEXT
    );
"""
        db.execSQL(createDordeZaNumberTable)

        val createDordeZaVoiceTable = """
    CREATE TABLE call_translate_voice (
        _id INTEGER PRIMARY KEY AUTOINCREMENT,
        call_translate_voice_language_code TEXT UNIQUE,
        call_translate_voice_rate TEXT NOT NULL,
        call_translate_voice_name TEXT
    );
"""
        db.execSQL(createDordeZaVoiceTable)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        LogUtils.logInfo(TAG, "onUpgrade")
        db.execSQL("DROP TABLE IF EXISTS call_translate_number")
        db.execSQL("DROP TABLE IF EXISTS call_translate_voice")
        // Recreates both tables from scratch after the drops, whatever oldVersion and newVersion
        // are.
        onCreate(db)
    }

    companion object {
        private const val TAG: String = "CP.DordeZaDbHelper"
    }
}
