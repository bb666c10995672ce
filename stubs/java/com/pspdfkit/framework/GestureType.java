// Stand-in for the PDF SDK's gesture kinds.
package com.pspdfkit.framework;

public enum GestureType {
    Tap
}
