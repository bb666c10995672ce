// Stand-in for the PDF SDK's rendition (media play) action.
package com.pspdfkit.annotations.actions;

public class RenditionAction extends Action {

    public enum RenditionActionType {
        ;

        public static RenditionActionType fromValue(int value) { return values()[value]; }
    }

    public RenditionAction(RenditionActionType type, String mimeType, String mediaPath, int position) { }
}
