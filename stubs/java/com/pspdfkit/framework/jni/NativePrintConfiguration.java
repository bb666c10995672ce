// Stand-in for the PDF engine's print settings; with no renderer nothing reads them.
package com.pspdfkit.framework.jni;

import java.util.HashSet;

public class NativePrintConfiguration {

    public static NativePrintConfiguration create(NativeDocument document) { return new NativePrintConfiguration(); }

    public void setPagesToPrint(HashSet<Integer> pagesToPrint) { }

    public void setMediaSize(int width, int height) { }

    public void setDensity(int density) { }

    public void setMonochrome(boolean monochrome) { }

    public void setPreview(boolean preview) { }

    public void setCache(NativePageCache cache) { }
}
