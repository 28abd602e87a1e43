/*
 * A single DatabaseManager is set by init(context) and read by getInstance(), and initBase must
 * run before database is read. BaseHelper opens the file, SQLiteOpenHelper picks onCreate or
 * onUpgrade from the stored version, and both run the asset script.
 */
package com.beldanor.terapevt

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Hands out the app's content base. initBase brings in the bundled base at the given version: it
 * is built from the SQL text in assets the first time, and rebuilt when a higher version is passed.
 */
class DatabaseManager private constructor(private val context: Context) {
    lateinit var database: SQLiteDatabase
        private set

    fun initBase(version: Int) {
        // The main screen calls this each time it is created: a base already open at this version
        // is kept, rather than opening another connection to the same file.
        if (::database.isInitialized && database.version == version) return
        // Reading writableDatabase opens the file and runs the callbacks: a file at version 1
        // asked for 2 runs the script again, while a file at 1 asked for 1 keeps its rows.
        database = BaseHelper(context, version).writableDatabase
    }

    private class BaseHelper(private val context: Context, version: Int) :
        SQLiteOpenHelper(context, "base.db", null, version) {

        // The script drops its tables before it creates them, so an upgrade runs it again.
        override fun onCreate(db: SQLiteDatabase) {
            val script = context.assets.open("base.sql").bufferedReader().use { it.readText() }
            // Each statement must end with a semicolon and a newline, and the blank filter drops
            // the empty piece after the last one.
            script.split(";\n").filter { it.isNotBlank() }.forEach { db.execSQL(it) }
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            onCreate(db)
        }
    }

    companion object {
        private var instance: DatabaseManager? = null

        fun init(context: Context) {
            instance = DatabaseManager(context)
        }

        /**
         * Throws NullPointerException if init has not run yet.
         */
        fun getInstance(): DatabaseManager {
            return instance!!
        }
    }
}
