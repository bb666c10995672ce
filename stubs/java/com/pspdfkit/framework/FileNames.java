// Stand-in for the PDF SDK's file helpers.
package com.pspdfkit.framework;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileNames {

    public static String getAssetPath(String name) { return "pspdfkit/" + name; }

    public static String createTempFilePath(Context context, String extension) {
        try {
            return File.createTempFile("pspdfkit", "." + extension, context.getCacheDir()).getPath();
        } catch (IOException e) {
            return null;
        }
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        final byte[] buffer = new byte[8192];
        for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
    }
}
