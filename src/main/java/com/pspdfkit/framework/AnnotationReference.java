package com.pspdfkit.framework;

import android.os.Parcel;
import android.os.Parcelable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.utils.Optional;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

/**
 * Refers to an annotation by its page index and object number. Only these two values are written to the Parcel,
 * not the annotation itself. {@link AnnotationReference#resolveAnnotation(InternalDocument)} looks the annotation
 * up once and then keeps returning the resolved instance.
 */
public final class AnnotationReference implements Parcelable {
    public static final Parcelable.Creator<AnnotationReference> CREATOR = new Parcelable.Creator<AnnotationReference>() {
        public final AnnotationReference createFromParcel(Parcel parcel) {
            return new AnnotationReference(parcel);
        }

        public final AnnotationReference[] newArray(int size) {
            return new AnnotationReference[size];
        }
    };

    /**
     * Only these two fields survive parcelling.
     */
    public int objectNumber;
    public int pageIndex;
    private Annotation annotation;

    /**
     * Creates a new annotation reference for the given annotation.
     *
     * @param annotation The annotation to create a reference for.
     */
    public AnnotationReference(Annotation annotation) {
        this.annotation = annotation;
        this.objectNumber = annotation.getObjectNumber();
        this.pageIndex = annotation.getPageIndex();
    }

    /**
     * Resolves the reference and provides the annotation in an observable.
     * The first lookup stores the resolved annotation for later calls.
     *
     * @return An observable containing the annotation.
     */
    public final Observable<Optional<Annotation>> resolveAnnotation(InternalDocument document) {
        // A cached annotation is returned without querying the document.
        if (annotation != null) {
            return Observable.just(Optional.of(annotation));
        }

        // The first emitted result is stored, so later calls skip the lookup.
        return document.annotationProvider.getAnnotationAsync(pageIndex, objectNumber).doOnNext(new Consumer<Optional<Annotation>>() {
            @Override
            public void accept(Optional<Annotation> annotation) throws Exception {
                if (annotation.isPresent()) {
                    AnnotationReference.this.annotation = annotation.get();
                }
            }
        });
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor: object number
        // first, then page index.
        dest.writeInt(objectNumber);
        dest.writeInt(pageIndex);
    }

    /**
     * An instance restored from a Parcel holds no annotation until resolveAnnotation() runs.
     */
    protected AnnotationReference(Parcel in) {
        objectNumber = in.readInt();
        pageIndex = in.readInt();
    }
}
