package com.garmetor.elvshi.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked file's Uri into a file path that can be read and uploaded.
 */
public class UriUtil {

    /**
     * The path of a file:// Uri; for a content:// Uri the provider's file path (the _data column),
     * else a copy of its content in the cache directory under its display name (no file is left
     * there when the content can't be read).
     */
    public static String getPath(Context context, Uri uri) {
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        String name = null;
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int data = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (data >= 0 && cursor.getString(data) != null) {
                    return cursor.getString(data);
                }
                int display = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (display >= 0) {
                    name = cursor.getString(display);
                    if (name != null) {
                        name = FileUtil.getFileName(name);
                        if (name.isEmpty() || ".".equals(name) || "..".equals(name)) {
                            name = null;
                        }
                    }
                }
            }
        } catch (RuntimeException e) {
            // a provider without these columns: fall back to copying the content
        }
        if (name == null) {
            name = FileUtil.getFileName(uri.getPath());
        }
        File copy = new File(context.getCacheDir(), name);
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            FileUtil.copy(in, out);
        } catch (Exception e) {
            e.printStackTrace();
            copy.delete();
        }
        return copy.getAbsolutePath();
    }
}
