// Stand-in for the PDF SDK's line end types (read by ordinal from the engine's data).
package com.pspdfkit.annotations;

public enum LineEndType {
    NONE
}
