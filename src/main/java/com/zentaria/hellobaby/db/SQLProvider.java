/*
 * Serves registered table modules through one ContentProvider. A static registry gives every path
 * of every module a sequential match code. Each request matches its URI to a code, looks up the
 * owning module and hands it the open database, and writes then notify observers. The open helper
 * creates or upgrades the database by calling create or upgrade on every registered module, so
 * modules must be registered, as the static block does, before the database is first opened.
 */
package com.zentaria.hellobaby.db;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

@SuppressLint("Registered")
public class SQLProvider extends ContentProvider {
    public static final String AUTHORITY = "com.zentaria.hellobaby.db.SQLProvider";
    
	public static final String DATABASE_NAME = "DataBase.db";
    private static final int DB_VER = 1;

    /**
     * codeHash maps a match code to its module and tables maps a module class to its module;
     * codeSeq is the next free code.
     */
    private static Hashtable<Integer, TableModule> codeHash = new Hashtable<Integer, TableModule>();
    private static Hashtable<Class<?> , TableModule> tables = new Hashtable<Class<?> , TableModule>();
    private static int codeSeq = 0;
    private static UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private SQLiteOpenHelper mOpenHelper;

    static {
    	// Runs once when the class loads, so both modules are registered before onCreate or any
    	// request.
    	registerTableModule(com.zentaria.hellobaby.db.table.DiaryTable.class,
    			new com.zentaria.hellobaby.db.table.DiaryTable());
    	registerTableModule(com.zentaria.hellobaby.db.table.GraphTable.class,
    			new com.zentaria.hellobaby.db.table.GraphTable());
    }

    /**
     * A class already registered is skipped, so its paths keep their first codes. Each path takes
     * the next code: if the first module has two paths they get 0 and 1, and the next module's
     * first path gets 2.
     */
    public static synchronized void registerTableModule(Class<?> call, TableModule module) {
        if (tables.get(call) != null)
            return;
        tables.put(call, module);
        List<String> pathList = module.getPathList();
        for (String pathStr : pathList) {
            codeHash.put(codeSeq, module);
            sUriMatcher.addURI(AUTHORITY, pathStr, codeSeq++);
        }
    }

    @Override
    public boolean onCreate() {
        mOpenHelper = new MyOpenHelper(getContext(), DATABASE_NAME, null, DB_VER);
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // An unmatched URI gives UriMatcher.NO_MATCH, -1, which no registered code equals, so the
        // lookup is null and the call throws.
        int code = sUriMatcher.match(uri);
        TableModule module = codeHash.get(code);
        if (module == null)
            throw new SQLException("Failed to delete row :" + uri);
        int count = module.delete(mOpenHelper.getWritableDatabase(), code, uri,
                selection, selectionArgs);
        // Observers of the request URI are notified even when count is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        int code = sUriMatcher.match(uri);
        TableModule module = codeHash.get(code);
        if (module != null) {
            return module.getType(uri, code);
        }
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int code = sUriMatcher.match(uri);
        TableModule module = codeHash.get(code);
        if (module == null)
            throw new SQLException("Failed to insert row:" + uri);
        Uri newUri = module.insert(mOpenHelper.getWritableDatabase(), code,
                uri, values);
        // Observers are notified with the new row's URI, not the collection URI passed in.
        getContext().getContentResolver().notifyChange(newUri, null);
        return newUri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        int code = sUriMatcher.match(uri);
        TableModule module = codeHash.get(code);
        Cursor cursor = null;
        // Unlike the write methods, an unknown URI gives a null cursor rather than an exception.
        if (module != null) {
            cursor = module.query(mOpenHelper.getWritableDatabase(), code, uri,
                    projection, selection, selectionArgs, sortOrder);
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        int code = sUriMatcher.match(uri);
        TableModule module = codeHash.get(code);
        if (module == null)
            throw new SQLException("Failed to update row:" + uri);
        int count = module.update(mOpenHelper.getWritableDatabase(), code, uri,
                values, selection, selectionArgs);

        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    class MyOpenHelper extends SQLiteOpenHelper {

        public MyOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Hashtable iteration has no fixed order, so one module's create must not need another
            // module's table to exist.
            Iterator<TableModule> iterator = tables.values().iterator();
            while (iterator.hasNext()) {
                TableModule module = iterator.next();
                module.create(db);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Iterator<TableModule> iterator = tables.values().iterator();
            while (iterator.hasNext()) {
                TableModule module = iterator.next();
                module.upgrade(db, oldVersion, newVersion);
            }
        }
    }
}
