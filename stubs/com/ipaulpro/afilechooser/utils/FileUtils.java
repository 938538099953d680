/*
 * Replacement for aFileChooser's FileUtils (not served by any registry here): only getFile(Uri),
 * the File that the Uri's path names.
 */
package com.ipaulpro.afilechooser.utils;

import android.net.Uri;

import java.io.File;

public class FileUtils {

    public static File getFile(Uri uri) {
        return new File(uri.getPath());
    }
}
