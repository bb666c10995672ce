package com.pspdfkit.annotations;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.util.SparseArrayCompat;
import android.util.Pair;

import com.pspdfkit.document.providers.AssetDataProvider;
import com.pspdfkit.exceptions.InvalidPSPDFKitLicenseException;
import com.pspdfkit.framework.FileNames;
import com.pspdfkit.framework.Globals;
import com.pspdfkit.framework.InternalPdfDocument;
import com.pspdfkit.framework.ListenerList;
import com.pspdfkit.framework.NativeDataProviderAdapter;
import com.pspdfkit.framework.SearchUtils;
import com.pspdfkit.framework.jni.Converters;
import com.pspdfkit.framework.jni.NativeAnnotation;
import com.pspdfkit.framework.jni.NativeAnnotationManager;
import com.pspdfkit.framework.jni.NativeAnnotationMapping;
import com.pspdfkit.framework.jni.NativeAnnotationType;
import com.pspdfkit.framework.jni.NativeDocument;
import com.pspdfkit.framework.jni.NativeResourceManager;
import com.pspdfkit.utils.Optional;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Caches each page's annotations, loaded on first request, in lists sorted ascending by object
 * number. All cache access is synchronized on this instance, and the lock is reentrant, so methods
 * that hold it can still call getAnnotations(int).
 */
public final class AnnotationProvider {

    public static final EnumSet<AnnotationType> ALL_ANNOTATION_TYPES = EnumSet.allOf(AnnotationType.class);
    /**
     * Starts as every type, and the static block removes the types that are not listed by default.
     * ALL_ANNOTATION_TYPES stays complete.
     */
    public static final EnumSet<AnnotationType> DEFAULT_LISTED_ANNOTATION_TYPES = EnumSet.allOf(AnnotationType.class);

    static {
        // Annotation types that are not listed by default.
        DEFAULT_LISTED_ANNOTATION_TYPES.remove(AnnotationType.LINK);
        DEFAULT_LISTED_ANNOTATION_TYPES.remove(AnnotationType.CARET);
        DEFAULT_LISTED_ANNOTATION_TYPES.remove(AnnotationType.RICHMEDIA);
        DEFAULT_LISTED_ANNOTATION_TYPES.remove(AnnotationType.SCREEN);
        DEFAULT_LISTED_ANNOTATION_TYPES.remove(AnnotationType.WIDGET);
        DEFAULT_LISTED_ANNOTATION_TYPES.remove(AnnotationType.FILE);
        DEFAULT_LISTED_ANNOTATION_TYPES.remove(AnnotationType.SOUND);
        DEFAULT_LISTED_ANNOTATION_TYPES.remove(AnnotationType.POPUP);
        DEFAULT_LISTED_ANNOTATION_TYPES.remove(AnnotationType.WATERMARK);
        DEFAULT_LISTED_ANNOTATION_TYPES.remove(AnnotationType.TRAPNET);
        DEFAULT_LISTED_ANNOTATION_TYPES.remove(AnnotationType.TYPE3D);
        DEFAULT_LISTED_ANNOTATION_TYPES.remove(AnnotationType.REDACT);
    }

    /**
     * Set by add and remove, and cleared only by clearDirty.
     */
    private boolean dirty = false;
    private boolean synchronizeToBackend;

    @NonNull private final InternalPdfDocument document;
    @NonNull private final NativeAnnotationManager nativeAnnotationManager;
    @NonNull private final NativeResourceManager nativeResourceManager;

    /**
     * Maps page index to that page's annotations, sorted by object number. A missing key means the
     * page has not been loaded yet, which is different from an empty list. Binary searches in this
     * class depend on the sort order.
     */
    @VisibleForTesting
    SparseArrayCompat<List<Annotation>> annotationsByPage = new SparseArrayCompat<>();

    ListenerList<OnAnnotationProviderUpdatedListener> listeners = new ListenerList<>();

    /** Callback interface to give back notifications about changes to the annotation provider. */
    public interface OnAnnotationProviderUpdatedListener {
        /** Informs that a new annotation was created. */
        void onAnnotationCreated(@NonNull Annotation annotation);

        /** Informs that the given annotation was updated. */
        void onAnnotationUpdated(@NonNull Annotation annotation);

        /** Informs that the given annotation was deleted. */
        void onAnnotationDeleted(@NonNull Annotation annotation);
    }

    /**
     * Comparator for binary searching annotations by object number. The second parameter is
     * always the searched object number. */
    private static final SearchUtils.KeyComparator<Annotation> objectNumberSearchComparator = new SearchUtils.KeyComparator<Annotation>() {
        @Override
        public int compare(@NonNull Annotation object, int key) {
            // Must order annotations the same way as objectNumberComparator. Lists are sorted with
            // that comparator and searched with this one.
            return object.getObjectNumber() - key;
        }
    };

    private static final Comparator<Annotation> objectNumberComparator = new Comparator<Annotation>() {
        @Override
        public int compare(Annotation lhs, Annotation rhs) {
            return lhs.getObjectNumber() - rhs.getObjectNumber();
        }
    };

    public AnnotationProvider(@NonNull InternalPdfDocument document) {
        this.document = document;
        final NativeDocument nativeDocument = document.nativeDocument;
        final AssetDataProvider metadataProvider = new AssetDataProvider(FileNames.getAssetPath("annotations.bfbs"));
        nativeAnnotationManager = NativeAnnotationManager.create(nativeDocument,
                new NativeDataProviderAdapter(metadataProvider));
        nativeResourceManager = NativeResourceManager.create(nativeDocument);
    }

    /**
     * Returns a list of annotations on the supplied page, returns an empty list when there are no
     * annotations on the page.
     *
     * @throws IllegalArgumentException when requesting native annotations for an invalid page.
     */
    public final List<Annotation> getAnnotations(@IntRange(from = 0) final int pageIndex) {
        // Valid indexes are 0 to getPageCount() - 1. For example, a 3-page document accepts 0, 1
        // and 2.
        if (pageIndex < 0 || pageIndex >= document.getPageCount()) {
            throw new IllegalArgumentException("Invalid page number passed: " + pageIndex);
        }
        synchronized (this) {
            List<Annotation> annotations = getCachedAnnotations(pageIndex);
            if (annotations != null) {
                // Returns a copy so callers can modify it without touching the cache. The add and
                // remove methods rely on this: they edit the copy and then store it back.
                return new ArrayList<>(annotations);
            }
            final List<Pair<NativeAnnotation, NativeAnnotationType>> nativeAnnotations =
                    Converters.deserializeFlatbufferAnnotations(
                            nativeAnnotationManager.getAnnotations(pageIndex), pageIndex
                    );
            final List<Annotation> result = new ArrayList<>(nativeAnnotations.size());
            for (Pair<NativeAnnotation, NativeAnnotationType> mapping : nativeAnnotations) {
                Annotation annotation = Converters.mapNativeAnnotationToAnnotation(mapping.first,
                        mapping.second, nativeAnnotationManager, nativeResourceManager);
                // Native annotations that do not map to an Annotation are left out of the list.
                if (annotation != null) {
                    // The native ID is narrowed to int here. refreshCachedAnnotationsForPages
                    // later matches getAnnotationID() against getObjectNumber(). Loaded
                    // annotations pass false here, while addAnnotationToPage passes true.
                    annotation.attach(document,
                            (int) mapping.first.getAnnotationID(), false);
                    result.add(annotation);
                }
            }
            // Sorting is required by the binary searches in getAnnotation and
            // getAnnotations(Collection).
            Collections.sort(result, new Comparator<Annotation>() {
                @Override
                public int compare(Annotation lhs, Annotation rhs) {
                    return lhs.getObjectNumber() - rhs.getObjectNumber();
                }
            });
            annotationsByPage.put(pageIndex, result);
            return new ArrayList<>(result);
        }
    }

    /**
     * Asynchronous way of getting annotations.
     *
     * @param pageIndex Page index to get annotations from.
     * @return An observable emitting list of annotations (one item).
     * @throws IllegalArgumentException When requesting native annotations for an invalid page.
     */
    @NonNull
    public final Observable<List<Annotation>> getAnnotationsAsync(@IntRange(from = 0) final int pageIndex) {
        // Deferring moves the lookup to subscription time on the scheduler. An invalid page index
        // then arrives through onError instead of being thrown from this call.
        return Observable.defer(new Callable<ObservableSource<? extends List<Annotation>>>() {
            @Override
            public ObservableSource<? extends List<Annotation>> call() throws Exception {
                return Observable.just(getAnnotations(pageIndex));
            }
        }).subscribeOn(document.getScheduler(5));
    }

    /**
     * Returns annotation with supplied page index and object number if it exists, otherwise
     * an empty optional.
     *
     * @param pageIndex     page index to search annotations on
     * @param objectNumber  annotation object number to search annotations for
     * @return              matching annotation or None if not found
     * @throws IllegalArgumentException when requesting native annotations for an invalid page.
     */
    @NonNull
    public final Optional<Annotation> getAnnotation(@IntRange(from = 0) int pageIndex, int objectNumber) {
        // The lock is held across loading and searching, so the list cannot be replaced between
        // the two steps.
        synchronized (this) {
            // Get list of annotations of the necessary page.
            List<Annotation> list = getAnnotations(pageIndex);

            // Search for the requested object using binary search, the page list is sorted
            // by object number when it is loaded.
            int index = SearchUtils.binarySearch(list, objectNumber, objectNumberSearchComparator);
            // A negative index means the object number is not on this page.
            return index < 0 ? Optional.<Annotation>empty() : Optional.of(list.get(index));
        }
    }

    /**
     * Asynchronous way of getting annotations. The optional will be empty when annotation is not found.
     *
     * @param pageIndex Page index to get annotations from.
     * @param objectNumber Object number to get annotations from.
     * @return An observable emitting single Optional with found annotation.
     * @throws IllegalArgumentException When requesting native annotations for an invalid page.
     */
    @NonNull
    public final Observable<Optional<Annotation>> getAnnotationAsync(@IntRange(from = 0) final int pageIndex,
                                                                     final int objectNumber) {
        return Observable.defer(new Callable<ObservableSource<? extends Optional<Annotation>>>() {
            @Override
            public ObservableSource<? extends Optional<Annotation>> call() throws Exception {
                return Observable.just(getAnnotation(pageIndex, objectNumber));
            }
        }).subscribeOn(document.getScheduler(5));
    }

    /**
     * Returns all annotations with supplied object numbers on all pages in the document. For each
     * found object number there will be at most one annotation, when same object numbers are passed
     * they will only yield one result.
     *
     * @param objectNumbers List of object numbers of annotations to retrieve.
     * @return Annotations found for given object numbers.
     */
    @NonNull
    public final List<Annotation> getAnnotations(@NonNull Collection<Integer> objectNumbers) {
        synchronized (this) {
            // Returns an immutable list, and no page is loaded.
            if (objectNumbers.isEmpty()) {
                return Collections.emptyList();
            }

            // Lookup set used to easier subtract found annotations. We add all annotations object numbers to it
            // to lookup them easily later on.
            final List<Annotation> result = new ArrayList<>(objectNumbers.size());
            // Duplicate object numbers collapse here. For example, passing [7, 7, 9] yields at
            // most two annotations.
            final Set<Integer> lookupSet = new HashSet<>(objectNumbers.size());
            lookupSet.addAll(objectNumbers);

            // Iterate through all pages to find objects.
            for (int i = 0; i < document.getPageCount(); ++i) {
                // Get sorted annotations from page i.
                final List<Annotation> pageAnnotations = getAnnotations(i);
                // Skip pages having no annotations.
                if (pageAnnotations.isEmpty()) {
                    continue;
                }

                // Search for object, go through all requested object numbers that still needs to be found.
                for (Iterator<Integer> iterator = lookupSet.iterator(); iterator.hasNext(); ) {
                    // Unboxing means a null element in objectNumbers throws NullPointerException.
                    int objectNumber = iterator.next();
                    int index = SearchUtils.binarySearch(pageAnnotations, objectNumber, objectNumberSearchComparator);
                    // If the objectNumber is not found skip.
                    if (index < 0) {
                        continue;
                    }

                    // Objects is found, add it to the set.
                    result.add(pageAnnotations.get(index));
                    // Remove it from lookup set to prevent from searching on next pages.
                    iterator.remove();
                }

                // Checks if all objects are found.
                if (lookupSet.isEmpty()) {
                    // Stops early once every number has been found. If any requested number does
                    // not exist, every page is loaded and cached.
                    break;
                }
            }
            // The order follows pages, then the set's iteration order within a page.
            return result;
        }
    }

    /**
     * Asynchronous way of getting annotations by their object number.
     * <p>
     * The resulting list is in arbitrary order.
     * @param objectNumbers Object numbers of annotations to be loaded.
     * @return An observable emitting single list with found annotations.
     */
    public final Observable<List<Annotation>> getAnnotationsAsync(@NonNull final Collection<Integer> objectNumbers) {
        return Observable.defer(new Callable<ObservableSource<? extends List<Annotation>>>() {
            @Override
            public ObservableSource<? extends List<Annotation>> call() throws Exception {
                return Observable.just(getAnnotations(objectNumbers));
            }
        }).subscribeOn(document.getScheduler(5));
    }

    /**
     * Returns an observable of all annotations in the document with the given types.
     *
     * This method will load the annotations of all pages.
     *
     * @param desiredTypes Set of annotation types to fetch.
     * @return             an observable emitting the matching annotations on all pages
     *                     in the document.
     */
    @NonNull
    public final Observable<Annotation> getAllAnnotationsOfType(@NonNull EnumSet<AnnotationType> desiredTypes) {
        return getAllAnnotationsOfType(desiredTypes, 0, document.getPageCount());
    }

    /**
     * Returns an observable of the annotations in the document between certain page indexes with certain annotation type.
     *
     * @param desiredTypes Set of annotation types to fetch.
     * @param startIndex Start page index.
     * @param count      Number of pages to include.
     * @return An observable emitting the matching annotations in a given page range.
     */
    @NonNull
    public final Observable<Annotation> getAllAnnotationsOfType(@NonNull final EnumSet<AnnotationType> desiredTypes,
                                                int startIndex, int count) {
        // The @NonNull annotation is not enforced, so null is rejected explicitly.
        if (desiredTypes == null) {
            throw new IllegalArgumentException("Desired types must be passed into this method!");
        }

        // A count of 0 emits nothing, and a negative count is rejected by Observable.range. A page
        // outside the document ends the stream with IllegalArgumentException.
        return Observable.range(startIndex, count)
                .flatMap(new Function<Integer, ObservableSource<? extends Annotation>>() {
                    @Override
                    public ObservableSource<? extends Annotation> apply(@io.reactivex.annotations.NonNull Integer pageIndex)
                            throws Exception {
                        // fromIterable emits synchronously, so the output stays in page order, and
                        // within a page in object-number order.
                        return Observable.fromIterable(getAnnotations(pageIndex.intValue()));
                    }
                }).filter(new Predicate<Annotation>() {
                    @Override
                    public boolean test(@io.reactivex.annotations.NonNull Annotation annotation) throws Exception {
                        return desiredTypes.contains(annotation.getType());
                    }
                }).subscribeOn(document.getScheduler(5));
    }

    /**
     * Adds the given annotation to the page specified in the annotation
     * and notifies all {@link OnAnnotationProviderUpdatedListener} of the new annotation.
     *
     * @param annotation       The new annotation to add
     */
    public final void addAnnotationToPage(@NonNull Annotation annotation) {
        if (annotation == null) {
            throw new IllegalArgumentException("Annotation must not be null!");
        }
        if (!Globals.getDocumentStore().hasAnnotationEditingLicense()) {
            throw new InvalidPSPDFKitLicenseException("Your license does not allow annotation editing.");
        }

        synchronized (this) {
            // This validates the page index and returns a private copy of the page list. The
            // annotation is added to that copy, and the copy then replaces the cache entry.
            List<Annotation> result = getAnnotations(annotation.getPageIndex());
            final NativeAnnotation nativeAnnotation = nativeAnnotationManager.createAnnotation(
                    annotation.getPageIndex(),
                    Converters.annotationTypeToNativeAnnotationType(annotation.getType()));
            // Set the internal state of this annotation to 'persisted'.
            annotation.attach(document, (int) nativeAnnotation.getAnnotationID(), true);
            // Load the annotation's properties from native.
            annotation.loadFromNative();

            // Updating cache.
            result.add(annotation);
            // The new object number comes from native and need not be the largest, so sorting
            // restores the binary-search order.
            Collections.sort(result, objectNumberComparator);
            annotationsByPage.put(annotation.getPageIndex(), result);

            dirty = true;
        }
        // Listeners are notified after the lock is released, so other threads are not blocked
        // while callbacks run.
        for (OnAnnotationProviderUpdatedListener listener : listeners) {
            listener.onAnnotationCreated(annotation);
        }
    }

    /**
     * Asynchronous way of adding annotations.
     *
     * @param annotation Annotation to add to the page.
     * @return A Completable that completes when annotation is created.
     */
    @NonNull
    public final Completable addAnnotationToPageAsync(@NonNull final Annotation annotation) {
        // Null, license and native failures surface through onError.
        return Completable
                .fromAction(new Action() {
                    @Override
                    public void run() {
                        addAnnotationToPage(annotation);
                    }
                })
                .subscribeOn(document.getScheduler(5));
    }

    /**
     * Removes the annotation from the current page and notifies all
     * {@link OnAnnotationProviderUpdatedListener} of the removed annotation.
     *
     * @param annotation          The annotation to be removed
     */
    public final void removeAnnotationFromPage(@NonNull Annotation annotation) {
        if (annotation == null) {
            throw new IllegalArgumentException("Annotation must not be null!");
        }
        if (!Globals.getDocumentStore().hasAnnotationEditingLicense()) {
            throw new InvalidPSPDFKitLicenseException("Your license does not allow annotation editing.");
        }
        // Read before detach(), so the native removal uses the values the annotation had while
        // attached.
        int pageIndex = annotation.getPageIndex();
        int objectNumber = annotation.getObjectNumber();

        // Detach the annotation from the document.
        annotation.detach();

        // Remove the annotation in native code.
        NativeAnnotation nativeAnnotation = new NativeAnnotation(objectNumber, pageIndex);
        // The native removal runs outside the lock. Only the cache update below is synchronized.
        nativeAnnotationManager.removeAnnotation(nativeAnnotation);

        synchronized (this) {
            List<Annotation> annotations = getAnnotations(pageIndex);
            // Removing an element keeps the list sorted, so no re-sort is needed.
            annotations.remove(annotation);
            annotationsByPage.put(pageIndex, annotations);
            dirty = true;
        }
        for (OnAnnotationProviderUpdatedListener listener : listeners) {
            listener.onAnnotationDeleted(annotation);
        }
    }

    /**
     * Asynchronous way of removing annotations.
     *
     * @param annotation Annotation to remove from the page.
     * @return A Completable that completes when annotation is removed.
     */
    @NonNull
    public final Completable removeAnnotationFromPageAsync(@NonNull final Annotation annotation) {
        return Completable
                .fromAction(new Action() {
                    @Override
                    public void run() {
                        removeAnnotationFromPage(annotation);
                    }
                })
                .subscribeOn(document.getScheduler(5));
    }

    /**
     * Set new properties for this annotation.
     *
     * @param nativeObject The native annotation to set properties to.
     * @return Bounding box of the modified annotation, or null if the properties could not be updated.
     */
    @Nullable
    public final RectF setProperties(@NonNull NativeAnnotation nativeObject, byte[] properties) {
        synchronized (this) {
            RectF result = null;
            try {
                // A RuntimeException from native is swallowed and returns null.
                result = nativeAnnotationManager.updateProperties(
                        nativeObject, properties);
            } catch (RuntimeException e) {
                // Failed updates leave the result null.
            }
            // Synchronization runs even when the update failed.
            if (synchronizeToBackend) {
                nativeAnnotationManager.synchronizeToBackend();
            }
            return result;
        }
    }

    /**
     * Sets whether changes made to annotation properties should be instantly synchronized to the native backend.
     */
    public final void setSynchronizeToBackendAutomatically(boolean enabled) {
        // Affects only setProperties. prepareForSave always synchronizes.
        this.synchronizeToBackend = enabled;
    }

    /**
     * Returns the backing native annotation manager.
     */
    @NonNull
    public final NativeAnnotationManager getNativeAnnotationManager() {
        return nativeAnnotationManager;
    }

    /**
     * Returns the backing native resource manager.
     */
    @NonNull
    public final NativeResourceManager getNativeResourceManager() {
        return nativeResourceManager;
    }

    /**
     * Returns null when the page has never been loaded or has been evicted.
     */
    @Nullable
    private List<Annotation> getCachedAnnotations(@IntRange(from = 0) final int pageIndex) {
        synchronized (this) {
            List<Annotation> annotations = annotationsByPage.get(pageIndex);
            return annotations != null ? annotations : null;
        }
    }

    /**
     * Only annotations on cached pages are prepared. The native manager is synchronized afterwards
     * in every case.
     */
    public final void prepareForSave() {
        synchronized (this) {
            for (int i = 0; i < annotationsByPage.size(); i++) {
                List<Annotation> annotations = annotationsByPage.valueAt(i);
                for (Annotation annotation : annotations) {
                    if (annotation.isModified()) {
                        annotation.prepareForSave();
                    }
                }
            }
            nativeAnnotationManager.synchronizeToBackend();
        }
    }

    /**
     * Clears the flag and the modified state of every cached annotation. Pages that are not cached
     * are not touched.
     */
    public final void clearDirty() {
        synchronized (this) {
            dirty = false;
            for (int i = 0; i < annotationsByPage.size(); i++) {
                List<Annotation> annotations = annotationsByPage.valueAt(i);
                for (Annotation annotation : annotations) {
                    annotation.clearModified();
                }
            }
        }
    }

    /**
     * Reports true when an add or remove has happened since clearDirty, or when any cached
     * annotation is modified.
     */
    public final boolean isDirty() {
        synchronized (this) {
            // First we check the variable, otherwise we would iterate over all annotations
            // needlessly.
            if (dirty) {
                return true;
            }
            // Then we check if a single annotation on any page is dirty.
            // If one is we can return true immediately.
            for (int i = 0; i < annotationsByPage.size(); i++) {
                List<Annotation> annotations = annotationsByPage.valueAt(i);
                for (Annotation annotation : annotations) {
                    if (annotation.isModified()) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Passes straight to native drawing without taking the lock.
     */
    public final void renderAnnotation(NativeAnnotation nativeAnnotation, Bitmap bitmap,
                                int canvasLeft, int canvasTop, int canvasWidth, int canvasHeight) {
        nativeAnnotationManager.draw(nativeAnnotation, bitmap, canvasLeft,
            canvasTop, canvasWidth, canvasHeight);
    }

    /**
     * Clears internal annotation cache and reloads annotations on next request.
     */
    public final void clearCache() {
        synchronized (this) {
            // Later lookups load new instances. Modifications held by instances dropped here are
            // no longer seen by isDirty or prepareForSave, although the dirty flag is kept.
            annotationsByPage.clear();
        }
    }

    /**
     * Refreshes annotation representation in the cache for given list of pages.
     *
     * @param pageIndexes Pages to be refreshed.
     */
    @NonNull
    public final Single<List<Annotation>> refreshCachedAnnotationsForPagesAsync(@NonNull final Set<Integer> pageIndexes) {
        // Runs on a different scheduler from the other async methods, which all use
        // getScheduler(5).
        return Single.fromCallable(new Callable<List<Annotation>>() {
            @Override
            public List<Annotation> call() throws Exception {
                return refreshCachedAnnotationsForPages(pageIndexes);
            }
        }).subscribeOn(document.getScheduler(15));
    }

    @NonNull
    private List<Annotation> refreshCachedAnnotationsForPages(@NonNull Set<Integer> pageIndexes) {
        final List<Annotation> result = new ArrayList<>();
        synchronized (this) {
            for (final int pageIndex : pageIndexes) {
                // Reading first guarantees that the old instances are loaded. Removing the entry
                // then forces the getAnnotations call after the native refresh to reload the page
                // from native instead of returning the cache.
                final List<Annotation> oldAnnotations = getAnnotations(pageIndex);
                annotationsByPage.remove(pageIndex);

                final List<NativeAnnotationMapping> rawMapping = nativeAnnotationManager.refreshCacheForPage(pageIndex);
                final List<Annotation> newAnnotations = getAnnotations(pageIndex);

                for (NativeAnnotationMapping mapping : rawMapping) {
                    // getFirst() is the annotation before the refresh and getSecond() is the one
                    // after it. A null second means the annotation was removed.
                    if (mapping.getFirst() == null) {
                        // Mappings without an old annotation are ignored.
                        continue;
                    }
                    if (mapping.getSecond() == null) {
                        // Annotation was removed.
                        final Annotation oldAnnotation = findAnnotationByObjectNumber(oldAnnotations, mapping.getFirst().getAnnotationID());
                        // Removed annotations are detached so stale references no longer point
                        // into the document.
                        if (oldAnnotation != null) {
                            oldAnnotation.detach();
                        }
                        continue;
                    }
                    // Annotation was moved or recreated or changed.
                    final Annotation oldAnnotation = findAnnotationByObjectNumber(oldAnnotations, mapping.getFirst().getAnnotationID());
                    final Annotation newAnnotation = findAnnotationByObjectNumber(newAnnotations, mapping.getSecond().getAnnotationID());
                    // When no new instance matches, nothing is changed. The old instance stays in
                    // oldAnnotations and ends up in the result.
                    if (newAnnotation != null) {
                        // Remove newly loaded annotation, we reuse the old one.
                        newAnnotations.remove(newAnnotation);

                        // Reusing the old instance keeps references already handed to callers
                        // valid. The freshly loaded instance only donates its internal state.
                        if (oldAnnotation != null) {
                            oldAnnotations.remove(oldAnnotation);
                            // Move internal state from new annotation to the old one.
                            oldAnnotation.setInternalState(newAnnotation.internalState);
                            newAnnotations.add(oldAnnotation);
                        } else {
                            newAnnotations.add(newAnnotation);
                        }
                    }
                }
                // The result holds old instances that were not reused, either detached or
                // unmatched, followed by the page's refreshed list.
                result.addAll(oldAnnotations);
                result.addAll(newAnnotations);

                // Reused instances were appended at the end, so the list must be re-sorted before
                // caching to keep binary search valid.
                Collections.sort(newAnnotations, new Comparator<Annotation>() {
                    @Override
                    public int compare(Annotation lhs, Annotation rhs) {
                        return lhs.getObjectNumber() - rhs.getObjectNumber();
                    }
                });
                annotationsByPage.put(pageIndex, newAnnotations);
            }
            return result;
        }
    }

    /** Simple search method for getting annotation by object number. */
    @Nullable
    private static Annotation findAnnotationByObjectNumber(@NonNull List<Annotation> annotations, long objectNumber) {
        Annotation result = null;
        for (Annotation annotation : annotations) {
            if (annotation.getObjectNumber() == objectNumber) {
                result = annotation;
                break;
            }
        }
        return result;
    }

    /**
     * Registers a {@link OnAnnotationProviderUpdatedListener}.
     *
     * @param updatedListener the listener to be added.
     */
    public final void registerOnAnnotationProviderUpdatedListener(@NonNull OnAnnotationProviderUpdatedListener updatedListener) {
        // Listeners are notified after adds and removes. Notification happens outside the lock, on
        // the thread that made the change.
        listeners.add(updatedListener);
    }

    /**
     * Removes a {@link OnAnnotationProviderUpdatedListener}.
     */
    public final void unregisterOnAnnotationProviderUpdatedListener(@NonNull OnAnnotationProviderUpdatedListener updatedListener) {
        listeners.remove(updatedListener);
    }

}
