package com.cloud.androidserviceauto;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * Stand-in for the set-top box's service provider that hands CyberSDK the address of its
 * application server, in the ip_addr column. A test registers it and sets the address.
 */
public class AndroidSdkProvider extends ContentProvider {
    public static final String AUTHORITY = "com.cloud.androidserviceauto.AndroidSdkProvider";
    public static String address;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "ip_addr" });
        cursor.addRow(new Object[] { 1, address });
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
