// Stand-in for the PDF SDK's path helper.
package com.pspdfkit.framework;

import android.graphics.Matrix;
import android.graphics.Path;

public class PathUtils {

    public static void transformPath(Path source, Path destination, Matrix matrix) {
        source.transform(matrix, destination);
    }
}
