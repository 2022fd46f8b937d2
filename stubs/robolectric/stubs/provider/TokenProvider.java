/*
 * Stand-in for the other app's content provider com.bhartiaxa.virtualoffice.DatabaseProvider that
 * MSmartHandler reads. Serves the rows an example or test puts in with insert() on
 * content://com.bhartiaxa.virtualoffice.DatabaseProvider/tokenTable, held in an in-memory SQLite
 * table whose columns are tokenId, token and isSales ("true"/"false"), in that order.
 * Register it (the host's part): Robolectric.buildContentProvider(TokenProvider.class).create(TokenProvider.AUTHORITY)
 */
package stubs.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class TokenProvider extends ContentProvider {

    public static final String AUTHORITY = "com.bhartiaxa.virtualoffice.DatabaseProvider";
    public static final Uri TOKEN_TABLE = Uri.parse("content://" + AUTHORITY + "/tokenTable");
    private static final String TABLE = "tokenTable";

    private SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        database = SQLiteDatabase.create(null);
        database.execSQL("CREATE TABLE " + TABLE + " (tokenId INTEGER PRIMARY KEY, token TEXT, isSales TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return database.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, database.insertOrThrow(table(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return database.update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return database.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/" + AUTHORITY + "." + table(uri);
    }

    private static String table(Uri uri) {
        if (!TABLE.equals(uri.getLastPathSegment())) {
            throw new IllegalArgumentException("Unknown table " + uri);
        }
        return TABLE;
    }
}
