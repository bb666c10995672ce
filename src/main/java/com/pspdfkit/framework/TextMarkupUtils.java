/*
 * Holds static helpers that find and extend text markup annotations by comparing rectangles.
 * findTextMarkup blocks while it loads a page's annotations and returns the first one of the given
 * type and color whose bounding box meets any query rect, or null. mergeRects grows a markup's
 * rects with new rects, uniting overlapping pairs and adding the rest. Both call RectF.sort before
 * testing for intersection.
 */
package com.pspdfkit.framework;

import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.TextMarkupAnnotation;
import com.pspdfkit.document.PdfDocument;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.Iterator;
import java.util.List;

/** Various text markup helpers. */
public final class TextMarkupUtils {

    /** Finds text markup matching the parameters which intersects with the rects passed. */
    public static TextMarkupAnnotation findTextMarkup(
            @NonNull final PdfDocument document, @IntRange(from = 0) final int page, @NonNull final AnnotationType type,
            @ColorInt final int color, @NonNull final List<RectF> rects) {
        // Blocks the calling thread until the page's annotations arrive; blockingFirst(null)
        // returns null when no annotation passes the filter.
        return document.getAnnotationProvider().getAnnotationsAsync(page)
                .flatMap(new Function<List<Annotation>, ObservableSource<Annotation>>() {
                    @Override
                    public ObservableSource<Annotation> apply(List<Annotation> annotations) throws Exception {
                        return Observable.fromIterable(annotations);
                    }
                })
                .filter(new Predicate<Annotation>() {
                    @Override
                    public boolean test(Annotation annotation) throws Exception {
                        // The type check comes first, so the cast below is only reached for
                        // annotations of the requested type.
                        if (annotation.getType() != type) {
                            return false;
                        }

                        final TextMarkupAnnotation textMarkup = (TextMarkupAnnotation) annotation;
                        if (textMarkup.getColor() != color) {
                            return false;
                        }

                        final RectF textMarkupBox = textMarkup.getBoundingBox();
                        // sort() orders the edges so that left is at most right and top at most
                        // bottom, which RectF.intersects needs.
                        textMarkupBox.sort();
                        // One scratch rect is reused and each query rect is copied into it before
                        // sorting, so the caller's rects are not reordered.
                        final RectF query = new RectF();
                        for (RectF rect : rects) {
                            query.set(rect);
                            query.sort();
                            // One overlapping query rect is enough for a match.
                            if (RectF.intersects(query, textMarkupBox)) {
                                return true;
                            }
                        }
                        return false;
                    }
                })
                .cast(TextMarkupAnnotation.class)
                .blockingFirst(null);
    }

    /**
     * Merges list of rects with the shape rects. Intersecting rects are united with the existing shape rects.
     * Modifies the text markup rects and the list passed.
     */
    public static void mergeRects(@NonNull final TextMarkupAnnotation textMarkup, @NonNull final List<RectF> rects) {
        // Each existing rect is sorted and may grow in place. A new rect is checked against the
        // existing rects in order, and the first one that intersects it takes it, so it is merged
        // only once. Example: existing (0,0,10,10) with new (5,5,15,15) and (20,20,30,30) gives
        // (0,0,15,15) with the second rect appended.
        List<RectF> shapeRects = textMarkup.getRects();
        RectF shapeRect = new RectF();
        for (RectF rect : shapeRects) {
            rect.sort();
            final Iterator<RectF> newRectsIterator = rects.iterator();
            while (newRectsIterator.hasNext()) {
                // The new rect is copied into a scratch rect and sorted, so the test and the union
                // use sorted coordinates.
                shapeRect.set(newRectsIterator.next());
                shapeRect.sort();
                if (RectF.intersects(rect, shapeRect)) {
                    rect.union(shapeRect);
                    // Removing through the iterator takes the merged rect out of the caller's list
                    // without breaking the iteration.
                    newRectsIterator.remove();
                }
            }
        }
        // Only rects that met no existing rect are left, and they are appended as given, unsorted.
        shapeRects.addAll(rects);
        textMarkup.setRects(shapeRects);
    }
}
