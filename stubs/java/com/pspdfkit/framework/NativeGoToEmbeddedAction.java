// Stand-in for the PDF engine's go-to-embedded-file action data (empty until the engine fills it).
package com.pspdfkit.framework;

public class NativeGoToEmbeddedAction {

    public long getPageIndex() { return 0; }

    public String getFileName() { return null; }

    public boolean isNewWindow() { return false; }
}
