// Stand-in for the PDF engine's serialised annotation table. The engine stand-in never hands out
// annotation data, so every field reads as absent and the static writers record nothing.
package com.pspdfkit.framework;

import java.nio.ByteBuffer;

public class FBSAnnotation {

    /**
     * Generated FlatBuffers readers take the root table from whatever bytes the buffer holds and
     * do not throw; this stub accepts only an empty buffer and throws IllegalArgumentException for
     * any buffer with bytes remaining.
     */
    public static FBSAnnotation getRootAsFBSAnnotation(ByteBuffer buffer) {
        if (buffer.remaining() > 0) {
            throw new IllegalArgumentException("Annotation tables are only written by the PDF engine");
        }
        return new FBSAnnotation();
    }

    public short type() { return 0; }

    public short getType() { return type(); }

    public long pageIndex() { return 0; }

    public int objectNumber() { return 0; }

    public String creator() { return null; }

    public String name() { return null; }

    public String subject() { return null; }

    public String identifier() { return null; }

    public String contents() { return null; }

    public String iconName() { return null; }

    public String title() { return null; }

    public String description() { return null; }

    public String subtype() { return null; }

    public String customData() { return null; }

    public String fontName() { return null; }

    public long flags() { return 0; }

    public FBSTimestamp updateTime(FBSTimestamp obj) { return null; }

    public FBSTimestamp creationTime(FBSTimestamp obj) { return null; }

    public FBSRect rect(FBSRect obj) { return null; }

    public FBSInteger color(FBSInteger obj) { return null; }

    public FBSInteger fillColor(FBSInteger obj) { return null; }

    public FBSInteger borderColor(FBSInteger obj) { return null; }

    public FBSInteger textColor(FBSInteger obj) { return null; }

    public float alpha() { return 1f; }

    public short borderStyle() { return 0; }

    public int borderDashArrayLength() { return 0; }

    public int borderDashArray(int j) { return 0; }

    public int rectsLength() { return 0; }

    public FBSRect rects(FBSRect obj, int j) { return null; }

    public boolean isOpen() { return false; }

    public NativeAction action() { return null; }

    public int internalFlags() { return 0; }

    public int mediaOptions() { return 0; }

    public boolean blendFlag() { return false; }

    public float lineWidth() { return 0; }

    public int pathsLength() { return 0; }

    public FBSPath paths(FBSPath obj, int j) { return null; }

    public int lineEndsLength() { return 0; }

    public short lineEnds(int j) { return 0; }

    public int pointsLength() { return 0; }

    public FBSPoint points(FBSPoint obj, int j) { return null; }

    public float fontSize() { return 0; }

    public int textFlags() { return 0; }

    /**
     * Generated FlatBuffers code starts a table on the builder here; this stub's body is empty,
     * and the add methods below likewise ignore their arguments and write nothing to the builder.
     */
    public static void startAnnotation(FBSBuilder builder) { }

    public static int endAnnotation(FBSBuilder builder) { return builder.offset(); }

    public static void addCreator(FBSBuilder builder, int offset) { }

    public static void addName(FBSBuilder builder, int offset) { }

    public static void addSubject(FBSBuilder builder, int offset) { }

    public static void addContents(FBSBuilder builder, int offset) { }

    public static void addIdentifier(FBSBuilder builder, int offset) { }

    public static void addUpdateTime(FBSBuilder builder, int offset) { }

    public static void addCreationTime(FBSBuilder builder, int offset) { }

    public static void addRect(FBSBuilder builder, int offset) { }

    public static void addColor(FBSBuilder builder, int offset) { }

    public static void addFillColor(FBSBuilder builder, int offset) { }

    public static void addBorderColor(FBSBuilder builder, int offset) { }

    public static void addBorderDashArray(FBSBuilder builder, int offset) { }

    public static void addPaths(FBSBuilder builder, int offset) { }

    public static void addLineEnds(FBSBuilder builder, int offset) { }

    public static void addPoints(FBSBuilder builder, int offset) { }

    public static void addFontName(FBSBuilder builder, int offset) { }

    public static void addTextColor(FBSBuilder builder, int offset) { }

    public static void addIconName(FBSBuilder builder, int offset) { }

    public static void addRects(FBSBuilder builder, int offset) { }

    public static void addCustomData(FBSBuilder builder, int offset) { }

    public static void addSubtype(FBSBuilder builder, int offset) { }

    public static void addAlpha(FBSBuilder builder, float alpha) { }

    public static void addBorderStyle(FBSBuilder builder, short borderStyle) { }

    public static void addFlags(FBSBuilder builder, long flags) { }

    public static void addLineWidth(FBSBuilder builder, float lineWidth) { }

    public static void addTextFlags(FBSBuilder builder, byte textFlags) { }

    public static void addFontSize(FBSBuilder builder, float fontSize) { }

    public static void addBlendFlag(FBSBuilder builder, boolean blendFlag) { }

    public static void addOpen(FBSBuilder builder, boolean open) { }

    public static int createBorderDashArrayVector(FBSBuilder builder, int[] data) { return builder.endVector(); }

    public static int createPathsVector(FBSBuilder builder, int[] data) { return builder.endVector(); }

    public static int createLineEndsVector(FBSBuilder builder, short[] data) { return builder.endVector(); }

    public static void startRectsVector(FBSBuilder builder, int numElems) { }

    public static void startPointsVector(FBSBuilder builder, int numElems) { }
}
