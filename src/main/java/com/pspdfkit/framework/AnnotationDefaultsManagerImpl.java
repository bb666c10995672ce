/*
 * Keeps one annotation defaults provider per annotation type in a HashMap and answers lookups from
 * it. The constructor fills the map with built-in providers for ink, line, shapes, polygons, free
 * text, note, text markup and stamp, all created from the given Context. Callers can replace or
 * remove a type's provider at any time, and every later lookup sees that change. A type with no
 * entry has no provider, so it reports no supported properties.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.defaults.AnnotationDefaultsManager;
import com.pspdfkit.annotations.defaults.AnnotationDefaultsProvider;
import com.pspdfkit.annotations.defaults.AnnotationProperty;
import com.pspdfkit.annotations.defaults.FreeTextAnnotationDefaultsProvider;
import com.pspdfkit.annotations.defaults.InkAnnotationDefaultsProvider;
import com.pspdfkit.annotations.defaults.LineAnnotationDefaultsProvider;
import com.pspdfkit.annotations.defaults.MarkupAnnotationDefaultsProvider;
import com.pspdfkit.annotations.defaults.NoteAnnotationDefaultsProvider;
import com.pspdfkit.annotations.defaults.ShapeAnnotationDefaultsProvider;
import com.pspdfkit.annotations.defaults.StampAnnotationDefaultsProvider;

import java.util.HashMap;
import java.util.Map;

/** Default implementation for the annotation defaults manager. */
public final class AnnotationDefaultsManagerImpl implements AnnotationDefaultsManager {

    /**
     * Keyed by annotation type, one provider per key; a later put for the same type replaces the
     * earlier provider.
     */
    @NonNull private final Map<AnnotationType, AnnotationDefaultsProvider> providers;

    /**
     * Each provider receives the same Context; types not registered here have no defaults until
     * setAnnotationDefaultsProvider adds them.
     */
    public AnnotationDefaultsManagerImpl(@NonNull Context context) {
        // Setup the defaults providers for all annotation types that support properties.
        providers = new HashMap<>();

        // Ink.
        providers.put(AnnotationType.INK, new InkAnnotationDefaultsProvider(context));

        // Line.
        providers.put(AnnotationType.LINE, new LineAnnotationDefaultsProvider(context));

        // Shapes.
        providers.put(AnnotationType.SQUARE, new ShapeAnnotationDefaultsProvider(context, AnnotationType.SQUARE));
        // SQUARE and CIRCLE share the shape provider class but each gets its own instance that is
        // told its type.
        providers.put(AnnotationType.CIRCLE, new ShapeAnnotationDefaultsProvider(context, AnnotationType.CIRCLE));

        // Polygons.
        providers.put(AnnotationType.POLYGON, new ShapeAnnotationDefaultsProvider(context, AnnotationType.POLYGON));
        // POLYLINE is served by the line provider class, not the shape one used for POLYGON, with
        // its type passed in explicitly.
        providers.put(AnnotationType.POLYLINE,
                new LineAnnotationDefaultsProvider(context, AnnotationType.POLYLINE));

        // Free text.
        providers.put(AnnotationType.FREETEXT, new FreeTextAnnotationDefaultsProvider(context));

        // Note.
        providers.put(AnnotationType.NOTE, new NoteAnnotationDefaultsProvider(context));

        // Text Markup.
        providers.put(AnnotationType.UNDERLINE,
                new MarkupAnnotationDefaultsProvider(context, AnnotationType.UNDERLINE));
        // All four markup types use separate MarkupAnnotationDefaultsProvider instances, so their
        // settings do not share state through this map.
        providers.put(AnnotationType.SQUIGGLY,
                new MarkupAnnotationDefaultsProvider(context, AnnotationType.SQUIGGLY));
        providers.put(AnnotationType.STRIKEOUT,
                new MarkupAnnotationDefaultsProvider(context, AnnotationType.STRIKEOUT));
        providers.put(AnnotationType.HIGHLIGHT,
                new MarkupAnnotationDefaultsProvider(context, AnnotationType.HIGHLIGHT));

        // Stamp.
        providers.put(AnnotationType.STAMP, new StampAnnotationDefaultsProvider(context));
    }

    @Override
    public void setAnnotationDefaultsProvider(@NonNull AnnotationType annotationType,
                                              @Nullable AnnotationDefaultsProvider provider) {
        // A null provider means "unset": the entry is removed, so the getters return null and
        // supportsAnnotationProperty returns false for that type.
        if (provider != null) {
            providers.put(annotationType, provider);
        } else {
            providers.remove(annotationType);
        }
    }

    @Nullable
    @Override
    public AnnotationDefaultsProvider getAnnotationDefaultsProvider(@NonNull AnnotationType annotationType) {
        // Returns null for any type that was never registered or whose provider was removed.
        return providers.get(annotationType);
    }

    @Nullable
    @Override
    public <T extends AnnotationDefaultsProvider> T getAnnotationDefaultsProvider(@NonNull AnnotationType annotationType, @NonNull Class<T> requiredClass) {
        AnnotationDefaultsProvider provider = providers.get(annotationType);
        // isInstance is false for null, so this one check covers both a missing provider and one
        // of the wrong class, for example asking a line provider for a note icon provider class.
        if (!requiredClass.isInstance(provider)) {
            return null;
        }
        //noinspection unchecked
        return (T) provider;
    }

    @Override
    public boolean supportsAnnotationProperty(@NonNull AnnotationType annotationType,
                                              @NonNull AnnotationProperty property) {
        AnnotationDefaultsProvider provider = getAnnotationDefaultsProvider(annotationType);
        // A type with no provider reports no supported properties rather than failing.
        return (provider != null && provider.getSupportedProperties().contains(property));
    }
}
