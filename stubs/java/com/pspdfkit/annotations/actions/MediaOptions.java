// Stand-in for the PDF SDK's media option flags.
package com.pspdfkit.annotations.actions;

public enum MediaOptions {
    NO_FLAGS
}
