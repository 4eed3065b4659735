/*
 * An in-memory ContentProvider that answers MediaStore-style queries and inserts, with _id taken
 * from the row's position.
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a device's MediaStore as Android 9 has it, registered for the authority "media" by
 * the start and the tests: this host's MediaStore refuses rows that carry _data, as Android 10+
 * does for new apps. Rows live in memory; a query with "_data=?" answers the matching rows (the
 * _id is the row's number), an insert returns the given Uri with the new row's _id appended.
 */
public class LegacyMediaStore extends ContentProvider {

    private final List<ContentValues> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (selection != null && !selection.trim().equals(MediaStore.MediaColumns.DATA + "=?")) {
            throw new UnsupportedOperationException("selection " + selection);
        }

        MatrixCursor cursor = new MatrixCursor(projection);
        for (int i = 0; i < rows.size(); i++) {
            ContentValues row = rows.get(i);
            if (selection == null || selectionArgs[0].equals(row.getAsString(MediaStore.MediaColumns.DATA))) {
                Object[] values = new Object[projection.length];
                for (int column = 0; column < projection.length; column++) {
                    values[column] = BaseColumns._ID.equals(projection[column]) ? Integer.valueOf(i + 1) : row.get(projection[column]);
                }
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        rows.add(new ContentValues(values));
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("delete");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("update");
    }
}
