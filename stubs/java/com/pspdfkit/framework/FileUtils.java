// Stand-in for the PDF SDK's file name helper: keeps a name safe to use as a file name.
package com.pspdfkit.framework;

public class FileUtils {

    public static String toFileName(String name) { return name.replaceAll("[\\\\/:*?\"<>|]", "_"); }
}
