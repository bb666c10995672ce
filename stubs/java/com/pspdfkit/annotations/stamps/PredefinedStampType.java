// Stand-in for the PDF SDK's predefined stamp kinds.
package com.pspdfkit.annotations.stamps;

public enum PredefinedStampType {
    CUSTOM
}
