/*
 * Opens SQLite databases by file name through one per-process manager. A file already in the
 * databases dir is opened as it is. A missing one is created and filled by running its SQL asset
 * inside a single transaction.
 */
package com.dormetia.odm.kissfit.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Opens databases that ship as SQL scripts in assets. A database missing from the app's databases
 * dir is created from the asset named after it ("xmstandarddata.db" from "xmstandarddata.sql"),
 * whose statements end with ';' and whose comment lines start with "--".
 */
public class DatabaseManager {
    private static DatabaseManager manager;
    private Context context;

    private DatabaseManager(Context context) {
        // Holding the application context keeps the singleton from pinning an Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Later calls return the first manager and ignore their context.
     */
    public static synchronized DatabaseManager getManager(Context context) {
        if (manager == null) {
            manager = new DatabaseManager(context);
        }
        return manager;
    }

    /**
     * Synchronized, so two threads can't both find the file missing and run the script twice.
     */
    public synchronized SQLiteDatabase getDatabase(String name) {
        File file = context.getDatabasePath(name);
        if (file.exists()) {
            // An existing file is never re-scripted, so a changed asset takes effect only where
            // the file is absent.
            return SQLiteDatabase.openOrCreateDatabase(file, null);
        }
        // The script is read first, so a missing asset leaves no empty file behind.
        String script = readScript(name.substring(0, name.lastIndexOf('.')) + ".sql");
        // Creates the databases dir, which a fresh install may not have yet.
        file.getParentFile().mkdirs();
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(file, null);
        database.beginTransaction();
        try {
            // Each piece between semicolons runs as one statement; blank pieces, such as the
            // newline after the last ';', are skipped.
            for (String statement : script.split(";")) {
                if (statement.trim().length() > 0) {
                    database.execSQL(statement);
                }
            }
            // A statement that throws skips this call, so endTransaction rolls every statement
            // back and the exception leaves the method.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return database;
    }

    private String readScript(String assetName) {
        StringBuilder script = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getAssets().open(assetName), "UTF-8"));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (!line.trim().startsWith("--")) {
                        // The newline keeps the last word of one line apart from the first word of
                        // the next.
                        script.append(line).append('\n');
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            // A missing or unreadable asset becomes an unchecked exception.
            throw new IllegalStateException("Can't read " + assetName, e);
        }
        return script.toString();
    }
}
