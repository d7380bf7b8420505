package com.eldabex.cloudtalk.file;

import android.content.Context;
import android.net.Uri;

import com.huawei.hms.utils.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of the app.
 */
public class FileManager {

    private final Context context;

    public FileManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * A file path for a content Uri: its content copied into the app's cache, or null when it
     * cannot be read.
     */
    public String getRealPathFromUri(Uri uri) {
        File file = new File(context.getCacheDir(), "uri_" + Math.abs(uri.toString().hashCode()) + "_" + uri.getLastPathSegment());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            IOUtils.copy(in, out);
        } catch (IOException e) {
            return null;
        }
        return file.getPath();
    }
}
