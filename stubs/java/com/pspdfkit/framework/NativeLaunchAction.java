// Stand-in for the PDF engine's launch action data (empty until the engine fills it).
package com.pspdfkit.framework;

public class NativeLaunchAction {

    public String getFilePath() { return null; }
}
