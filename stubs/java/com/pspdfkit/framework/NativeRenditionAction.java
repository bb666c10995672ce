// Stand-in for the PDF engine's rendition action data (empty until the engine fills it).
package com.pspdfkit.framework;

public class NativeRenditionAction {

    public int getActionType() { return 0; }

    public Rendition getRendition() { return new Rendition(); }

    public int getPosition() { return 0; }

    public static class Rendition {

        public String getMimeType() { return null; }

        public String getMediaPath() { return null; }
    }
}
