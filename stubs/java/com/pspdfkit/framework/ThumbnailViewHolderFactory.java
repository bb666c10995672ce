// Stand-in for the PDF SDK's factory of thumbnail holders (passed through; no member is used).
package com.pspdfkit.framework;

public interface ThumbnailViewHolderFactory {
}
