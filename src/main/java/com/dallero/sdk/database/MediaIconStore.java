/*
 * Keeps the video player's three icons as files in a "dallero_icons" folder under the app's files
 * directory. save unpacks a zip stream into that folder, hasResources tells whether all three
 * named files are there, and getIconFile only builds a path without checking it. Run save before
 * any view loads an icon.
 */
package com.dallero.sdk.database;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The player's icons, unpacked from the server's img/Resources2.zip into the app's files.
 */
public class MediaIconStore {

    public static final String ICON_MUTED = "muted.png";
    public static final String ICON_UNMUTED = "unmuted.png";
    public static final String ICON_CLOSE = "close.png";

    /**
     * True only when all three files exist, so a partial unpack still counts as missing.
     */
    public static boolean hasResources(Context context) {
        return getIconFile(context, ICON_MUTED).exists() && getIconFile(context, ICON_UNMUTED).exists()
                && getIconFile(context, ICON_CLOSE).exists();
    }

    /**
     * Unpacks the archive; only the file name of each entry is kept.
     */
    public static void save(Context context, InputStream archive) {
        File directory = directory(context);
        directory.mkdirs();
        try (ZipInputStream zip = new ZipInputStream(archive)) {
            byte[] buffer = new byte[4096];
            // getNextEntry moves to the next entry, and the inner read returns -1 at the end of
            // the current entry, not at the end of the archive.
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                if (entry.isDirectory()) {
                    continue;
                }
                // Folder parts of the name are dropped, so "img/close.png" becomes
                // dallero_icons/close.png, and a later entry with the same file name overwrites an
                // earlier one.
                try (OutputStream out = new FileOutputStream(new File(directory, new File(entry.getName()).getName()))) {
                    for (int n; (n = zip.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            // An IOException stops the unpacking, but files already written stay. The error is
            // logged and stored rather than thrown.
            ErrorReporter.report(context, e);
        }
    }

    public static File getIconFile(Context context, String icon) {
        return new File(directory(context), icon);
    }

    private static File directory(Context context) {
        return new File(context.getFilesDir(), "dallero_icons");
    }
}
