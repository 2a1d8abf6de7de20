/*
 * Creates and maintains a SQLite database with a single library table that has an autoincrement id
 * and columns for title, content, time, pages and url. The framework calls onCreate when the
 * database file is first created.
 */
package com.brirono.xbs.eng.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LibraryDbHelper extends SQLiteOpenHelper {
    private Context context;

    public LibraryDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String SQL = "create table if not exists library (id integer primary key autoincrement,title text,content text,time text,pages integer,url string)";
        db.execSQL(SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade keeps no stored rows: the table is dropped and onCreate builds it again
        // empty, with no migration step.
        db.execSQL("drop table if exists library");
        onCreate(db);
    }


}
