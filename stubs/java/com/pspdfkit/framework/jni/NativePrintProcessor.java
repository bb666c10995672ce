// Stand-in for the PDF engine's print renderer: there is no renderer, so printing fails.
package com.pspdfkit.framework.jni;

import com.pspdfkit.framework.FileDataSink;
import com.pspdfkit.framework.ProgressCallbacks;

public class NativePrintProcessor {

    public static void asyncGenerateToDataSink(NativePrintConfiguration configuration, ProgressCallbacks callbacks, FileDataSink sink) {
        throw new UnsupportedOperationException("No PDF renderer to print with");
    }
}
