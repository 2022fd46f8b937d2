/*
 * Reads a token table from a content provider, sorted by tokenId. getToken returns the second
 * column of the last row, and isSales reports whether the third column of that row is "true" in
 * any case. Each method runs its own query. A null or empty cursor yields "" and false.
 */
package com.dalterix.smartsell.sdk;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

public class MSmartHandler {

    private static final Uri CONTENT_URI = Uri.withAppendedPath(Uri.parse("content://com.bhartiaxa.virtualoffice.DatabaseProvider"), "tokenTable" );
    public  static String getToken(Activity mActivity) {
        ContentResolver cr = mActivity.getContentResolver();
        String token="";
        // A null projection returns every column, so the indexes 1 and 2 below depend on the
        // provider's column order.
        Cursor pCur = cr.query(CONTENT_URI, null, null,
                null, "tokenId");
        if (pCur != null && pCur.moveToFirst()) {
            // Every row overwrites the value, so the last row in tokenId order decides the result.
            do {
                token=pCur.getString(1);
            } while (pCur.moveToNext());
        }
        // The cursor is closed even when it has no rows, because moveToFirst returning false skips
        // only the loop.
        if (pCur != null) {
            pCur.close();
        }
        return  token;
    }
    public  static boolean isSales(Activity mActivity) {
        ContentResolver cr = mActivity.getContentResolver();
        boolean isSales=false;
        Cursor pCur = cr.query(CONTENT_URI, null, null,
                null, "tokenId");
        if (pCur != null && pCur.moveToFirst()) {
            do {
                isSales="true".equalsIgnoreCase(pCur.getString(2));
            } while (pCur.moveToNext());
        }
        if (pCur != null) {
            pCur.close();
        }
        return  isSales;
    }

}
