/*
 * Reads and writes whole UTF-8 text files in the app's private files directory. getInternalFile
 * names the same location that openFileInput and openFileOutput use.
 */
package com.jaldavio.android.util;

import android.content.Context;

import com.jaldavio.android.MyApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Text kept in files in the app's internal storage.
 */
public class SharedDataStore {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static File getInternalFile(String fileName) {
        // getFilesDir is the directory that openFileInput and openFileOutput work in, so this File
        // points at the file the two methods below read and write.
        return new File(MyApp.getContext().getFilesDir(), fileName);
    }

    /**
     * The file's whole text; a missing file throws.
     */
    public static String loadSharedData(Context context, String fileName) throws IOException {
        FileInputStream in = context.openFileInput(fileName);
        try {
            // The buffer is sized from the file's length at open time, and the loop repeats
            // because a single read may return fewer bytes than asked for.
            byte[] data = new byte[(int) in.getChannel().size()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                // If the file ends early, the loop stops and only the bytes actually read are
                // decoded.
                if (n < 0) break;
                read += n;
            }
            return new String(data, 0, read, UTF8);
        } finally {
            in.close();
        }
    }

    public static void saveSharedData(Context context, String data, String fileName) throws IOException {
        // MODE_PRIVATE replaces any existing contents; data must not be null, since getBytes would
        // throw.
        FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
        try {
            out.write(data.getBytes(UTF8));
        } finally {
            out.close();
        }
    }
}
