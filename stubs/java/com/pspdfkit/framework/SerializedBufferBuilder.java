// Stand-in for the PDF engine's builder of annotation property buffers.
package com.pspdfkit.framework;

public class SerializedBufferBuilder extends FBSBuilder {

    public SerializedBufferBuilder(byte initialSize) { }
}
