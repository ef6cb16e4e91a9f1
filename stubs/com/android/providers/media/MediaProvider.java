// Stand-in for the system's media provider (MediaStore, authority "media") that Android supplies on a phone and Robolectric lacks.
package com.android.providers.media;

import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One table of files for every collection (downloads, video, files), as on a phone. A row inserted
 * without _data gets a file at its RELATIVE_PATH (default the public Downloads folder) on the
 * external storage volume; a display name already taken in that folder becomes "name (1).ext",
 * "name (2).ext" and so on, as the system provider does. Deleting a row deletes its file. A delete
 * request (MediaStore createDeleteRequest) answers with a PendingIntent to the confirmation screen,
 * PermissionActivity.
 */
public class MediaProvider extends ContentProvider {
    private static final String[] COLUMNS = {"_id", "_data", "_display_name", "relative_path", "mime_type", "is_pending"};
    private final Map<Long, ContentValues> rows = new LinkedHashMap<>();
    private long nextId = 1;
    private int requestCount;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        long id = nextId++;
        row.put("_id", id);
        if (row.getAsString("_data") == null) {
            String relativePath = row.getAsString("relative_path");
            // The volume root is the folder that holds the public folders (Download, Movies ...).
            File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile();
            File dir = new File(root, relativePath == null ? Environment.DIRECTORY_DOWNLOADS : relativePath);
            String name = row.getAsString("_display_name");
            int dot = name.lastIndexOf('.');
            String base = dot > 0 ? name.substring(0, dot) : name, extension = dot > 0 ? name.substring(dot) : "";
            for (int n = 1; isTaken(new File(dir, name)); n++) {
                name = base + " (" + n + ")" + extension;
            }
            row.put("_display_name", name);
            row.put("_data", new File(dir, name).getAbsolutePath());
        }
        rows.put(id, row);
        return ContentUris.withAppendedId(uri, id);
    }

    private boolean isTaken(File file) {
        for (ContentValues row : rows.values()) {
            if (file.getAbsolutePath().equals(row.getAsString("_data"))) return true;
        }
        return false;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection == null ? COLUMNS : projection;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (ContentValues row : matching(uri, selection, selectionArgs)) {
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                values[i] = row.get(columns[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<ContentValues> found = matching(uri, selection, selectionArgs);
        for (ContentValues row : found) {
            row.putAll(values);
        }
        return found.size();
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        List<ContentValues> found = matching(uri, selection, selectionArgs);
        for (ContentValues row : found) {
            rows.remove(row.getAsLong("_id"));
            new File(row.getAsString("_data")).delete();
        }
        return found.size();
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<ContentValues> found = matching(uri, null, null);
        if (found.isEmpty()) {
            throw new FileNotFoundException("No media row for " + uri);
        }
        File file = new File(found.get(0).getAsString("_data"));
        file.getParentFile().mkdirs();
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        List<ContentValues> found = matching(uri, null, null);
        return found.isEmpty() ? null : found.get(0).getAsString("mime_type");
    }

    /** MediaStore.createDeleteRequest: the items to delete come in the "clip_data" extra. */
    @Override
    public synchronized Bundle call(String method, String arg, Bundle extras) {
        if (!"create_delete_request".equals(method)) {
            return super.call(method, arg, extras);
        }
        ClipData clipData = extras.getParcelable("clip_data");
        Intent intent = new Intent(getContext(), PermissionActivity.class);
        intent.setClipData(clipData);
        Bundle result = new Bundle();
        result.putParcelable("result", PendingIntent.getActivity(getContext(), requestCount++, intent, PendingIntent.FLAG_IMMUTABLE));
        return result;
    }

    /** Rows of the uri's id (a uri ending in a number), or rows whose column equals the one "column = ?" argument, or all. */
    private synchronized List<ContentValues> matching(Uri uri, String selection, String[] selectionArgs) {
        String last = uri.getLastPathSegment();
        List<ContentValues> found = new ArrayList<>();
        for (ContentValues row : rows.values()) {
            if (last != null && last.matches("\\d+")) {
                if (row.getAsLong("_id") == Long.parseLong(last)) found.add(row);
            } else if (selection != null) {
                String column = selection.split("=")[0].trim();
                if (selectionArgs[0].equals(row.getAsString(column))) found.add(row);
            } else {
                found.add(row);
            }
        }
        return found;
    }
}
