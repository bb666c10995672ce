/*
 * Converts annotation data between a serialized FBSAnnotation table and an
 * AnnotationPropertyDictionary keyed by integers. encodeAnnotation copies the common fields first
 * and then the type-specific ones, choosing them by annotation type. buildAnnotation goes the
 * other way and only for the keys in a dirty list: a first pass writes strings, vectors and
 * structs and records their offsets, then a second pass opens the annotation table and adds each
 * field. Private helpers convert dates, colors, rects, points, paths, line ends and flag sets
 * between the two forms.
 */
package com.pspdfkit.framework;

import android.graphics.PointF;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.SparseArrayCompat;

import com.pspdfkit.annotations.AnnotationFlags;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.BorderStyle;
import com.pspdfkit.annotations.LineEndType;
import com.pspdfkit.annotations.actions.MediaOptions;
import com.pspdfkit.framework.jni.Converters;
import com.pspdfkit.framework.jni.NativeAnnotationBorderStyle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

/**
 * The class has no fields, and every method is static and works only on its arguments.
 */
public final class AnnotationConverter {

    /**
     * Reads an {@link FBSAnnotation} into an {@link AnnotationPropertyDictionary}.
     */
    public static void encodeAnnotation(@NonNull FBSAnnotation fbsAnnotation,
                                        @NonNull AnnotationPropertyDictionary dictionary) {
        // The converted type picks which case of the switch below adds the type-specific keys.
        AnnotationType annotationType = Converters.FBSAnnotationTypeToAnnotationType(fbsAnnotation.type());

        dictionary.put(0, (int) fbsAnnotation.pageIndex());
        dictionary.put(1, fbsAnnotation.objectNumber());
        dictionary.put(2, fbsAnnotation.creator());
        dictionary.put(3, fbsAnnotation.name());
        dictionary.put(4, fbsAnnotation.subject());
        dictionary.put(6, fbsAnnotation.identifier());

        // Bit i of the stored flags maps to AnnotationFlags.values()[i]; for example, 0b101 yields
        // the entries at ordinals 0 and 2, and 0 yields an empty set.
        long flags = fbsAnnotation.flags();
        EnumSet<AnnotationFlags> annotationFlags = EnumSet.noneOf(AnnotationFlags.class);
        for (int i = 0; i < AnnotationFlags.values().length; i++) {
            if ((flags & (1 << i)) != 0x0) {
                annotationFlags.add(AnnotationFlags.values()[i]);
            }
        }
        dictionary.put(16, annotationFlags);

        // Each accessor is given a fresh struct to fill, and when it returns null, readDate,
        // readRect and readInteger put null into the dictionary.
        dictionary.put(7, readDate(fbsAnnotation.updateTime(new FBSTimestamp())));
        dictionary.put(8, readDate(fbsAnnotation.creationTime(new FBSTimestamp())));
        dictionary.putRect(readRect(fbsAnnotation.rect(new FBSRect())));
        dictionary.put(10, readInteger(fbsAnnotation.color(new FBSInteger())));
        dictionary.put(11, readInteger(fbsAnnotation.fillColor(new FBSInteger())));
        dictionary.put(12, fbsAnnotation.alpha());
        dictionary.put(5, fbsAnnotation.contents());
        dictionary.put(13, readInteger(fbsAnnotation.borderColor(new FBSInteger())));
        short borderStyle = fbsAnnotation.borderStyle();
        // The assertion runs only with assertions enabled; the stored short is used directly as a
        // BorderStyle ordinal, so a value outside the enum throws ArrayIndexOutOfBoundsException.
        assert BorderStyle.values().length == NativeAnnotationBorderStyle.values().length;
        dictionary.put(14, BorderStyle.values()[borderStyle]);
        // The dash list is stored only when non-empty, so an annotation without dashes leaves key
        // 15 unset.
        if (fbsAnnotation.borderDashArrayLength() > 0) {
            dictionary.put(15, readIntList(fbsAnnotation));
        }

        // Types that are not listed fall through to default and keep only the common keys set
        // above.
        switch (annotationType) {
            case HIGHLIGHT:
            case SQUIGGLY:
            case UNDERLINE:
            case STRIKEOUT:
                // Markup types store their rects as a list under 5000, and only when at least one
                // rect exists.
                if (fbsAnnotation.rectsLength() > 0) {
                    List<RectF> rects = new ArrayList<>();
                    for (int i = 0; i < fbsAnnotation.rectsLength(); i++) {
                        rects.add(readRect(fbsAnnotation.rects(new FBSRect(), i)));
                    }
                    dictionary.put(5000, rects);
                }
                break;
            case NOTE:
                dictionary.put(4000, fbsAnnotation.iconName());
                dictionary.put(4001, fbsAnnotation.isOpen());
                break;
            case LINK:
                dictionary.put(
                        3000,
                        Converters.nativeActionToAction(fbsAnnotation.action())
                );
                break;
            // SCREEN and RICHMEDIA fill the same five keys.
            case SCREEN:
                dictionary.put(
                        3000,
                        Converters.nativeActionToAction(fbsAnnotation.action())
                );
                dictionary.put(7002, fbsAnnotation.title());
                dictionary.put(7003, fbsAnnotation.description());
                dictionary.put(7000, fbsAnnotation.internalFlags());
                dictionary.put(7001, intToMediaOptions(fbsAnnotation.mediaOptions()));
                break;
            case STAMP:
                dictionary.put(6001, fbsAnnotation.subtype());
                dictionary.put(6000, fbsAnnotation.customData());
                break;
            // INK and LINE keep their geometry as paths under 100, while POLYGON and POLYLINE keep
            // it as points under 103.
            case INK:
                dictionary.put(2000, fbsAnnotation.blendFlag());
                dictionary.put(101, fbsAnnotation.lineWidth());
                if (fbsAnnotation.pathsLength() > 0) {
                    dictionary.put(100, readPaths(fbsAnnotation));
                }
                break;
            case LINE:
                dictionary.put(101, fbsAnnotation.lineWidth());
                if (fbsAnnotation.pathsLength() > 0) {
                    dictionary.put(100, readPaths(fbsAnnotation));
                }
                if (fbsAnnotation.lineEndsLength() > 0) {
                    dictionary.put(102, readLineEndTypes(fbsAnnotation));
                }
                break;
            case POLYGON:
                dictionary.put(101, fbsAnnotation.lineWidth());
                if (fbsAnnotation.pointsLength() > 0) {
                    dictionary.put(103, readPoints(fbsAnnotation));
                }
                break;
            case SQUARE:
            case CIRCLE:
                dictionary.put(101, fbsAnnotation.lineWidth());
                break;
            // Widgets get their action plus the shared text properties, while FREETEXT gets the
            // text properties plus its text flags.
            case WIDGET:
                dictionary.put(
                        3000,
                        Converters.nativeActionToAction(fbsAnnotation.action())
                );
                encodeTextProperties(fbsAnnotation, dictionary);
                break;
            case FREETEXT:
                encodeTextProperties(fbsAnnotation, dictionary);
                dictionary.put(
                        1000,
                        fbsAnnotation.textFlags()
                );
                break;
            case POLYLINE:
                dictionary.put(101, fbsAnnotation.lineWidth());
                if (fbsAnnotation.pointsLength() > 0) {
                    dictionary.put(103, readPoints(fbsAnnotation));
                }
                if (fbsAnnotation.lineEndsLength() > 0) {
                    dictionary.put(102, readLineEndTypes(fbsAnnotation));
                }
                break;
            case RICHMEDIA:
                dictionary.put(
                        3000,
                        Converters.nativeActionToAction(fbsAnnotation.action())
                );
                dictionary.put(7002, fbsAnnotation.title());
                dictionary.put(7003, fbsAnnotation.description());
                dictionary.put(7000, fbsAnnotation.internalFlags());
                dictionary.put(7001, intToMediaOptions(fbsAnnotation.mediaOptions()));
                break;
            default:
                break;
        }
    }

    /**
     * Shared by WIDGET and FREETEXT so both write font name, font size and text color under the
     * same keys.
     */
    private static void encodeTextProperties(@NonNull FBSAnnotation fbsAnnotation, @NonNull AnnotationPropertyDictionary dictionary) {
        dictionary.put(1001, fbsAnnotation.fontName());
        dictionary.put(1002, fbsAnnotation.fontSize());
        dictionary.put(1004, readInteger(fbsAnnotation.textColor(new FBSInteger())));
    }

    /**
     * Creates an {@link FBSAnnotation} object using a builder from an {@link
     * AnnotationPropertyDictionary}.
     */
    static int buildAnnotation(@NonNull DirtyKeyList<Integer> dirtyKeys,
                               @NonNull AnnotationPropertyDictionary annotation,
                               @NonNull FBSBuilder builder) {
        // Maps each dirty key to the builder offset of the object written for it in the first
        // pass.
        SparseArrayCompat<Integer> offsets = new SparseArrayCompat<>();
        // The first pass creates every string, vector and struct before startAnnotation, so the
        // second pass, which runs while the table is open, only has to add fields by their
        // recorded offsets.
        for (int dirtyKey : dirtyKeys) {
            switch (dirtyKey) {

                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 1001:
                case 4000:
                case 6000:
                case 6001:
                    // Null strings are not written; the key then gets offset 0 below, and the
                    // second pass checks hasValue or getString before using it.
                    if (annotation.getString(dirtyKey) != null) {
                        offsets.put(dirtyKey, builder.createString(annotation.getString(dirtyKey)));
                    }
                    break;

                case 9:
                    offsets.put(dirtyKey, writeRect(annotation.get(dirtyKey, RectF.class), builder));
                    break;

                case 15:
                    // A missing dash list is written as an empty vector, so key 15 always receives
                    // a real offset.
                    List<Integer> dashes = annotation.getOrDefault(dirtyKey, List.class, Collections.<Integer>emptyList());
                    offsets.put(dirtyKey, writeIntList(dashes, builder));
                    break;

                case 100:
                    //noinspection ConstantConditions
                    List<List<PointF>> pathList = (List<List<PointF>>) annotation.get(dirtyKey, Object.class);
                    if (pathList != null) {
                        offsets.put(dirtyKey, writePathList(pathList, builder));
                    }
                    break;

                case 5000:
                    //noinspection ConstantConditions
                    List<RectF> rectList = (List<RectF>) annotation.get(dirtyKey, Object.class);
                    if (rectList != null) {
                        offsets.put(dirtyKey, writeRectList(rectList, builder));
                    }
                    break;

                case 102:
                    //noinspection ConstantConditions
                    List<LineEndType> lineEndTypeList = annotation.get(dirtyKey, ArrayList.class);
                    if (lineEndTypeList != null) {
                        offsets.put(dirtyKey, writeLineEndTypes(lineEndTypeList, builder));
                    }
                    break;

                case 103:
                    //noinspection ConstantConditions
                    List<PointF> pointList = (List<PointF>) annotation.get(dirtyKey, Object.class);
                    if (pointList != null) {
                        offsets.put(dirtyKey, writePointList(pointList, builder));
                    }
                    break;

                default:
                    break;
            }

            // Every dirty key ends up with an entry, at least 0, so offsets.get in the second pass
            // never returns a null that would fail on unboxing.
            if (offsets.indexOfKey(dirtyKey) < 0) {
                offsets.put(dirtyKey, 0);
            }
        }

        // The second pass walks the same dirty keys in the same order, this time adding fields to
        // the open table.
        FBSAnnotation.startAnnotation(builder);

        for (int dirtyKey : dirtyKeys) {
            switch (dirtyKey) {

                // Keys 0 and 1 are accepted in the dirty list but are not written to the table.
                case 0:
                case 1:
                    break;

                case 2:
                    if (annotation.hasValue(dirtyKey)) {
                        FBSAnnotation.addCreator(
                                builder,
                                offsets.get(dirtyKey)
                        );
                    }
                    break;

                case 3:
                    if (annotation.hasValue(dirtyKey)) {
                        FBSAnnotation.addName(
                                builder,
                                offsets.get(dirtyKey)
                        );
                    }
                    break;

                case 4:
                    if (annotation.hasValue(dirtyKey)) {
                        FBSAnnotation.addSubject(
                                builder,
                                offsets.get(dirtyKey)
                        );
                    }
                    break;

                case 5:
                    if (annotation.hasValue(dirtyKey)) {
                        FBSAnnotation.addContents(
                                builder,
                                offsets.get(dirtyKey)
                        );
                    }
                    break;

                case 6:
                    if (annotation.hasValue(dirtyKey)) {
                        FBSAnnotation.addIdentifier(
                                builder,
                                offsets.get(dirtyKey)
                        );
                    }
                    break;

                // Date, rect and color structs are written here through the write helpers, and a
                // null value adds no field.
                case 7: {
                    Integer offset = writeDate(annotation.getDate(dirtyKey), builder);
                    if (offset != null) {
                        FBSAnnotation.addUpdateTime(builder, offset);
                    }
                    break;
                }

                case 8: {
                    Integer offset = writeDate(annotation.getDate(dirtyKey), builder);
                    if (offset != null) {
                        FBSAnnotation.addCreationTime(builder, offset);
                    }
                    FBSAnnotation.addCreationTime(builder,
                            offsets.get(dirtyKey));
                    break;
                }

                case 9: {
                    Integer offset = writeRect(annotation.get(dirtyKey, RectF.class), builder);
                    if (offset != null) {
                        FBSAnnotation.addRect(builder, offset);
                    }
                    break;
                }

                case 10: {
                    Integer offset = writeInteger(annotation.getInteger(dirtyKey), builder);
                    if (offset != null) {
                        FBSAnnotation.addColor(builder, offset);
                    }
                    break;
                }

                case 11: {
                    Integer offset = writeInteger(annotation.getInteger(dirtyKey), builder);
                    if (offset != null) {
                        FBSAnnotation.addFillColor(builder, offset);
                    }
                    break;
                }

                // Alpha, line width and font size are plain floats added straight from the
                // dictionary.
                case 12:
                    FBSAnnotation.addAlpha(builder, annotation.getFloat(dirtyKey));
                    break;

                case 13: {
                    Integer offset = writeInteger(annotation.getInteger(dirtyKey), builder);
                    if (offset != null) {
                        FBSAnnotation.addBorderColor(builder, offset);
                    }
                    break;
                }

                case 14: {
                    // A missing BorderStyle is written as the ordinal of
                    // NativeAnnotationBorderStyle.NONE; otherwise the BorderStyle ordinal is
                    // written as the native value.
                    BorderStyle borderStyle = annotation.get(dirtyKey, BorderStyle.class);
                    assert borderStyle == null
                            || BorderStyle.values().length == NativeAnnotationBorderStyle.values().length;
                    // We set NONE if no BorderStyle is set.
                    short style = (borderStyle == null)
                            ? (short) NativeAnnotationBorderStyle.NONE.ordinal()
                            : (short) borderStyle.ordinal();
                    FBSAnnotation.addBorderStyle(builder, style);
                    break;
                }

                case 15:
                    FBSAnnotation.addBorderDashArray(builder,
                            offsets.get(dirtyKey));
                    break;

                case 16: {
                    // flagsToLong returns 0 for an empty set, so an empty set is still written
                    // with forceDefaults switched on, and forceDefaults is reset right after so
                    // later fields keep the usual behavior.
                    Long flags = flagsToLong(annotation.get(dirtyKey, EnumSet.class));
                    if (flags != null) {
                        if (flags == 0L) {
                            // A zero value equals the default, so it has to be forced into the table.
                            builder.forceDefaults = true;
                        }
                        FBSAnnotation.addFlags(builder, flags);
                        if (flags == 0L) {
                            builder.forceDefaults = false;
                        }
                    }
                    break;
                }

                case 100:
                    FBSAnnotation.addPaths(builder,
                            offsets.get(dirtyKey));
                    break;

                case 101:
                    FBSAnnotation.addLineWidth(builder, annotation.getFloat(dirtyKey));
                    break;

                case 102:
                    FBSAnnotation.addLineEnds(builder,
                            offsets.get(dirtyKey));
                    break;

                case 103:
                    FBSAnnotation.addPoints(builder, offsets.get(dirtyKey));
                    break;

                case 1000:
                    // An absent text-flags value is written as 0, and the int is narrowed to a
                    // byte.
                    FBSAnnotation.addTextFlags(builder, (byte) annotation.getInt(dirtyKey, 0));
                    break;

                case 1001:
                    if (annotation.hasValue(dirtyKey)) {
                        FBSAnnotation.addFontName(builder, offsets.get(dirtyKey));
                    }
                    break;

                case 1002:
                    FBSAnnotation.addFontSize(builder, annotation.getFloat(dirtyKey));
                    break;

                case 1004: {
                    Integer offset = writeInteger(annotation.getInteger(dirtyKey), builder);
                    if (offset != null) {
                        FBSAnnotation.addTextColor(builder, offset);
                    }
                    break;
                }

                case 2000:
                    FBSAnnotation.addBlendFlag(builder, annotation.getBoolean(dirtyKey));
                    break;

                case 4000:
                    if (annotation.getString(dirtyKey) != null) {
                        FBSAnnotation.addIconName(builder,
                                offsets.get(dirtyKey));
                    }
                    break;

                case 4001:
                    FBSAnnotation.addOpen(builder, annotation.getBoolean(dirtyKey));
                    break;

                case 5000:
                    FBSAnnotation.addRects(builder,
                            offsets.get(dirtyKey));
                    break;

                case 6000:
                    if (annotation.hasValue(dirtyKey)) {
                        FBSAnnotation.addCustomData(builder,
                                offsets.get(dirtyKey));
                    }
                    break;

                case 6001:
                    if (annotation.hasValue(dirtyKey)) {
                        FBSAnnotation.addSubtype(builder,
                                offsets.get(dirtyKey));
                    }
                    break;

                // Any dirty key with no case here, such as 3000 or the 7000 range read by
                // encodeAnnotation, fails with IllegalArgumentException.
                default:
                    throw new IllegalArgumentException(String.format(
                            Locale.US,
                            "Field implementation missing (%d), implement field conversion!",
                            dirtyKey
                    ));

            }


        }
        // Closes the table and returns its offset in the builder.
        return FBSAnnotation.endAnnotation(builder);
    }

    @Nullable
    private static Long flagsToLong(@Nullable EnumSet<AnnotationFlags> flags) {
        if (flags == null) {
            return null;
        }
        if (flags.isEmpty()) {
            return 0L;
        }
        long mask = 0L;
        for (AnnotationFlags flag : flags) {
            mask |= (1 << flag.ordinal());
        }
        return mask;
    }

    @NonNull
    private static EnumSet<MediaOptions> intToMediaOptions(int options) {
        EnumSet<MediaOptions> set = EnumSet.noneOf(MediaOptions.class);
        for (int i = 0; i < MediaOptions.values().length; i++) {
            if ((options & (1 << i)) != 0) {
                set.add(MediaOptions.values()[i]);
            }
        }

        // No active flags are represented by NO_FLAGS.
        if (set.isEmpty()) {
            set.add(MediaOptions.NO_FLAGS);
        }

        return set;
    }

    @Nullable
    private static Integer readInteger(@Nullable FBSInteger fbsInteger) {
        if (fbsInteger == null) {
            return null;
        }
        // The stored value is narrowed with an int cast.
        return (int) fbsInteger.value();
    }

    @Nullable
    private static Integer writeInteger(@Nullable Integer value,
                                        @NonNull FBSBuilder builder) {
        if (value == null) {
            return null;
        }
        // prep aligns the buffer for a 4-byte value, putInt writes it, and offset() returns where
        // that value now sits, which the caller passes as the struct field.
        long number = value;
        builder.prep(4, 4);
        builder.putInt((int) number);
        return builder.offset();
    }

    @Nullable
    private static Date readDate(@Nullable FBSTimestamp timestamp) {
        if (timestamp == null) {
            return null;
        }
        // Timestamps are stored as seconds since epoch, Date expects milliseconds.
        long time = timestamp.seconds() * 1000L;
        return new Date(time);
    }

    @Nullable
    private static Integer writeDate(@Nullable Date date,
                                     @NonNull FBSBuilder builder) {
        if (date == null) {
            return null;
        }
        // Timestamps are stored as seconds since epoch, Date holds milliseconds.
        long timestamp = (date.getTime() / 1000);
        builder.prep(8, 8);
        builder.putLong(timestamp);
        return builder.offset();
    }

    @Nullable
    private static RectF readRect(@Nullable FBSRect fbsRect) {
        if (fbsRect == null) {
            return null;
        }

        return new RectF(fbsRect.left(), fbsRect.top(), fbsRect.right(), fbsRect.bottom());
    }

    @Nullable
    private static Integer writeRect(
            @Nullable RectF rect, @NonNull FBSBuilder builder) {
        // A null rect gives null, and callers then skip the field; otherwise the four coordinates
        // are passed to createRect in left, bottom, right, top order.
        return rect == null ? null : FBSRect.createRect(
                builder, rect.left, rect.bottom, rect.right, rect.top
        );
    }

    private static int writeIntList(
            @NonNull List<Integer> list, @NonNull FBSBuilder builder) {
        // Null entries in the list are written as 0.
        int[] result = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null) {
                result[i] = list.get(i);
            }
        }
        return FBSAnnotation.createBorderDashArrayVector(builder, result);
    }

    private static int writePathList(
            @NonNull List<List<PointF>> pathList, @NonNull FBSBuilder builder) {
        // Each path becomes its own FBSPath table, and their offsets are then collected into the
        // paths vector.
        int i = 0;
        int[] result = new int[pathList.size()];
        for (List<PointF> path : pathList) {
            FBSPath.startVerticesVector(builder, path.size());
            // Vertices are pushed last to first because the builder prepends each value, so the
            // finished vector reads back in list order.
            for (int v = path.size() - 1; v >= 0; v--) {
                PointF point = path.get(v);
                float x = point.x;
                float y = point.y;
                // Each vertex takes 12 bytes, aligned to 4: x, then y, then a third float always
                // written as 0, with the writes reversed for the same prepend reason.
                builder.prep(4, 12);
                builder.putFloat(0.0F);
                builder.putFloat(y);
                builder.putFloat(x);
                builder.offset();
            }
            // The vertices vector has to be finished before startPath opens the path table that
            // refers to it.
            int end = builder.endVector();

            FBSPath.startPath(builder);
            FBSPath.addVertices(builder, end);
            result[i] = FBSPath.endPath(builder);

            i++;
        }
        return FBSAnnotation.createPathsVector(builder, result);
    }

    private static int writeLineEndTypes(
            @NonNull List<LineEndType> lineEndTypes, @NonNull FBSBuilder builder) {
        // Each line end is stored as its enum ordinal, which readLineEndTypes maps back through
        // LineEndType.values().
        short[] result = new short[lineEndTypes.size()];
        for (int i = 0; i < lineEndTypes.size(); i++) {
            result[i] = (short) lineEndTypes.get(i).ordinal();
        }
        return FBSAnnotation.createLineEndsVector(builder, result);
    }

    @NonNull
    private static List<LineEndType> readLineEndTypes(@NonNull FBSAnnotation fbsAnnotation) {
        // A stored value outside LineEndType's range throws ArrayIndexOutOfBoundsException.
        List<LineEndType> lineTypes = new ArrayList<>(fbsAnnotation.lineEndsLength());
        for (int i = 0; i < fbsAnnotation.lineEndsLength(); i++) {
            short v = fbsAnnotation.lineEnds(i);
            lineTypes.add(LineEndType.values()[v]);
        }
        return lineTypes;
    }

    @NonNull
    private static List<List<PointF>> readPaths(@NonNull FBSAnnotation fbsAnnotation) {
        // Paths with no vertices are not added, so the result can have fewer entries than
        // pathsLength; a null vertex becomes a null entry inside its path.
        List<List<PointF>> path = new ArrayList<>(fbsAnnotation.pathsLength());
        for (int i = 0; i < fbsAnnotation.pathsLength(); i++) {
            FBSPath fbsPath = fbsAnnotation.paths(new FBSPath(), i);
            int fbsPathLength = fbsPath.verticesLength();

            if (fbsPathLength > 0) {
                List<PointF> pointFs = new ArrayList<>(fbsPathLength);
                for (int s = 0; s < fbsPathLength; s++) {
                    FBSVertex fbsVertex = fbsPath.vertices(new FBSVertex(), s);
                    pointFs.add(fbsVertex == null ? null :
                            new PointF(fbsVertex.x(), fbsVertex.y()));
                }
                path.add(pointFs);
            }
        }
        return path;
    }

    @NonNull
    private static List<Integer> readIntList(@NonNull FBSAnnotation fbsAnnotation) {
        // Collects the border dash entries in stored order; it is only called when at least one
        // exists.
        List<Integer> dashArray = new ArrayList<>(fbsAnnotation.borderDashArrayLength());
        for (int i = 0; i < fbsAnnotation.borderDashArrayLength(); i++) {
            dashArray.add(fbsAnnotation.borderDashArray(i));
        }
        return dashArray;
    }

    /**
     * Rects are written last to first so the vector reads back in list order; each uses the same
     * coordinate order as writeRect.
     */
    private static int writeRectList(@NonNull List<RectF> list, @NonNull FBSBuilder builder) {
        FBSAnnotation.startRectsVector(builder, list.size());
        for (int i = list.size() - 1; i >= 0; i--) {
            RectF rect = list.get(i);
            FBSRect.createRect(builder, rect.left, rect.bottom, rect.right, rect.top);
        }
        return builder.endVector();
    }

    /**
     * prep reserves 8 aligned bytes for two floats, and y is written before x so x comes first
     * once the builder has prepended both.
     */
    private static int writePointList(@NonNull List<PointF> list, @NonNull FBSBuilder builder) {
        FBSAnnotation.startPointsVector(builder, list.size());
        for (int i = list.size() - 1; i >= 0; i--) {
            PointF point = list.get(i);
            float x = point.x;
            float y = point.y;
            builder.prep(4, 8);
            builder.putFloat(y);
            builder.putFloat(x);
            builder.offset();
        }
        return builder.endVector();
    }

    @NonNull
    private static List<PointF> readPoints(@NonNull FBSAnnotation fbsAnnotation) {
        // Each point is read into a fresh struct and copied into a new PointF.
        List<PointF> points = new ArrayList<>(fbsAnnotation.pointsLength());
        for (int i = 0; i < fbsAnnotation.pointsLength(); i++) {
            FBSPoint point = fbsAnnotation.points(new FBSPoint(), i);
            points.add(new PointF(point.x(), point.y()));
        }
        return points;
    }

}
