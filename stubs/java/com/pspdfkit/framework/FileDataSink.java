// Stand-in for the PDF engine's output sink over a file stream.
package com.pspdfkit.framework;

import java.io.FileOutputStream;

public class FileDataSink {

    public FileDataSink(FileOutputStream out) { }
}
