/*
 * Holds an annotation's properties in a sparse array keyed by integer tags, and tracks which tags
 * were changed through the set methods. Each setter stores its value, records the tag in dirtyKeys
 * and raises the dirty flag, while put and putRect store values read from native without recording
 * them. apply serializes only the recorded tags into a byte array, passes it to the annotation
 * provider, stores any returned bounds under tag 9 and forgets the recorded tags. Every read and
 * write of the map and the change state synchronizes on the properties array, and apply first
 * locks the provider.
 */
package com.pspdfkit.framework;

import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.SparseArrayCompat;

import com.pspdfkit.annotations.AnnotationProvider;
import com.pspdfkit.datastructures.ImmutableDate;
import com.pspdfkit.exceptions.InvalidPSPDFKitLicenseException;
import com.pspdfkit.framework.jni.NativeAnnotation;

import java.nio.Buffer;
import java.util.Date;

public final class AnnotationPropertyDictionary implements Cloneable {
    /**
     * Public, and also the lock object for every synchronized block in this class, so outside code
     * that locks it is serialized with these methods.
     */
    @NonNull
    public final SparseArrayCompat<Object> properties;
    /**
     * Tags changed since the last apply or clear; apply hands exactly these to
     * AnnotationConverter.
     */
    @NonNull
    private final CloneableCollection<Integer> dirtyKeys;
    /**
     * Set by every setter but reset only by clear; apply empties dirtyKeys and leaves this flag
     * true, so isDirty can be true while hasProperties is false.
     */
    private boolean dirty;

    public AnnotationPropertyDictionary() {
        properties = new SparseArrayCompat<>();
        dirtyKeys = new CloneableCollection<>();
        dirty = false;
    }

    private AnnotationPropertyDictionary(@NonNull SparseArrayCompat<Object> properties,
            @NonNull CloneableCollection<Integer> dirtyKeys, boolean dirty) {
        this.properties = properties;
        this.dirtyKeys = dirtyKeys;
        this.dirty = dirty;
    }

    /**
     * A null value is kept as a null entry that still counts in size and equals, unlike setObject,
     * which removes the key; contains and get treat both cases as absent.
     */
    public final void setInteger(int propertyTag, @Nullable Integer value) {
        synchronized (properties) {
            properties.put(propertyTag, value);
            dirtyKeys.add(propertyTag);
            dirty = true;
        }
    }

    public final void setString(int propertyTag, @Nullable String value) {
        synchronized (properties) {
            properties.put(propertyTag, value);
            dirtyKeys.add(propertyTag);
            dirty = true;
        }
    }

    /**
     * Tag 9 holds the bounds here, in putRect and in apply.
     */
    public final void setBounds(@Nullable RectF value) {
        synchronized (properties) {
            properties.put(9, value);
            dirtyKeys.add(9);
            dirty = true;
        }
    }

    public final void setDate(int propertyTag, @Nullable Date value) {
        synchronized (properties) {
            // The stored value is an ImmutableDate built from the caller's Date, not the caller's
            // instance.
            properties.put(propertyTag, value != null ? new ImmutableDate(value) : null);
            dirtyKeys.add(propertyTag);
            dirty = true;
        }
    }

    public final void setBoolean(int propertyTag, boolean value) {
        synchronized (properties) {
            properties.put(propertyTag, value);
            dirtyKeys.add(propertyTag);
            dirty = true;
        }
    }

    public final void setObject(int propertyTag, @Nullable Object value) {
        synchronized (properties) {
            if (value == null) {
                // Removing rather than storing null means two dictionaries differ in size after
                // setInteger(t, null) versus setObject(t, null).
                properties.remove(propertyTag);
            } else {
                properties.put(propertyTag, value);
            }
            dirtyKeys.add(propertyTag);
            dirty = true;
        }
    }

    /** Stores a value read from native without marking it dirty. */
    public final void put(int propertyTag, @Nullable Object value) {
        synchronized (properties) {
            properties.put(propertyTag, value);
        }
    }

    public final void putRect(@Nullable RectF value) {
        put(9, value);
    }

    public final boolean hasValue(int propertyTag) {
        return contains(propertyTag);
    }

    @Override
    protected final Object clone() throws CloneNotSupportedException {
        // The result of super.clone() is discarded; the copy is built through the private
        // constructor from a cloned array and a cloned dirtyKeys, keeping the dirty flag.
        super.clone();
        return new AnnotationPropertyDictionary(properties.clone(), (CloneableCollection) dirtyKeys.clone(), dirty);
    }

    @Override
    public final String toString() {
        return "AnnotationPropertyDictionary{" + properties.toString() + '}';
    }

    public final boolean contains(int propertyTag) {
        synchronized (properties) {
            // A tag stored with a null value reports false here.
            return properties.get(propertyTag) != null;
        }
    }

    @Nullable
    public final <T> T get(int propertyTag, @NonNull Class<T> clazz) {
        synchronized (properties) {
            Object o = properties.get(propertyTag);
            if (o == null) {
                return null;
            }

            // A stored value of another type throws rather than returning null; for example,
            // setInteger(5, 3) followed by getString(5) throws IllegalArgumentException.
            if (!clazz.isInstance(o)) {
                throw new IllegalArgumentException("Property with key " + propertyTag + " is not a " + clazz.getName());
            }

            return clazz.cast(o);
        }
    }

    @NonNull
    public final <T> T getOrDefault(int propertyTag, @NonNull Class<T> clazz, @NonNull T defaultValue) {
        synchronized (properties) {
            Object o = properties.get(propertyTag);
            if (o == null) {
                return defaultValue;
            }

            if (!clazz.isInstance(o)) {
                throw new IllegalArgumentException("Property with key " + propertyTag + " is not a " + clazz.getName());
            }

            return clazz.cast(o);
        }
    }

    @Nullable
    public final String getString(int propertyTag) {
        return get(propertyTag, String.class);
    }

    @Nullable
    public final Integer getInteger(int propertyTag) {
        return get(propertyTag, Integer.class);
    }

    public final float getFloat(int propertyTag) {
        final Float value = get(propertyTag, Float.class);
        // An absent tag yields 0, but a tag holding an Integer still throws, because get checks
        // for Float.
        return value == null ? 0.f : value;
    }

    public final int getInt(int propertyTag, int defaultValue) {
        final Integer value = get(propertyTag, Integer.class);
        return value == null ? defaultValue : value;
    }

    @Nullable
    public final Date getDate(int propertyTag) {
        return get(propertyTag, Date.class);
    }

    public final boolean getBoolean(int propertyTag) {
        final Boolean value = get(propertyTag, Boolean.class);
        return value == null ? false : value;
    }

    /**
     * Drops only the change tracking; every stored value stays in place.
     */
    public final void clear() {
        synchronized (properties) {
            dirtyKeys.clear();
            dirty = false;
        }
    }

    /**
     * Reports pending changes, not whether any values are stored.
     */
    public final boolean hasProperties() {
        synchronized (properties) {
            return dirtyKeys.size() > 0;
        }
    }

    public final boolean isDirty() {
        synchronized (properties) {
            return dirty;
        }
    }

    public final boolean apply(@NonNull AnnotationProvider annotationProvider, @NonNull NativeAnnotation nativeAnnotation) {
        synchronized (annotationProvider) {
            synchronized (properties) {
                // With nothing pending, returns false before any license check or native call.
                if (dirtyKeys.size() == 0) {
                    return false;
                }

                if (dirtyKeys.size() > 0 && !Globals.getDocumentStore().hasAnnotationEditingLicense()) {
                    // Thrown with dirtyKeys left intact, so the changes stay pending.
                    throw new InvalidPSPDFKitLicenseException("Your license does not allow annotation editing.");
                } else {

                    final SerializedBufferBuilder builder = new SerializedBufferBuilder((byte) 0);
                    // Writes the recorded properties into the builder and returns the offset of
                    // the annotation table; prep aligns to 4 bytes so addOffset can write the root
                    // reference in front of it.
                    final int annotationOffset = AnnotationConverter.buildAnnotation(dirtyKeys, this, builder);
                    builder.prep(builder.minAlign, 4);
                    builder.addOffset(annotationOffset);
                    ((Buffer) builder.buffer).position(builder.space);
                    builder.finished = true;

                    // Copy the serialized bytes out of the builder's buffer.
                    final int start = builder.space;
                    // The builder fills its buffer from the end, so the data runs from space to
                    // capacity; with a capacity of 1024 and space at 900, 124 bytes are copied.
                    final int length = builder.buffer.capacity() - builder.space;
                    if (!builder.finished) {
                        throw new AssertionError("FlatBuffers: you can only access the serialized buffer after it has been finished by FlatBufferBuilder.finish().");
                    }
                    final byte[] data = new byte[length];
                    ((Buffer) builder.buffer).position(start);
                    builder.buffer.get(data);

                    // Returned bounds are stored without being recorded, so the next apply does
                    // not send them back.
                    final RectF newBounds = annotationProvider.setProperties(nativeAnnotation, data);
                    if (newBounds != null) {
                        properties.put(9, newBounds);
                    }

                    // Cleared only after setProperties returns; if it throws, the tags stay
                    // pending.
                    dirtyKeys.clear();
                }
            }
            return true;
        }
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final AnnotationPropertyDictionary d = (AnnotationPropertyDictionary) o;
        final SparseArrayCompat<Object> other;
        // The other dictionary is cloned under its own lock before this one is locked, so the two
        // locks are never held together.
        synchronized (d.properties) {
            other = d.properties.clone();
        }

        synchronized (properties) {
            if (properties.size() != other.size()) {
                return false;
            }

            for (int i = 0; i < properties.size(); i++) {
                int k = properties.keyAt(i);
                // Values that are the same reference, including both null, match; otherwise a null
                // here against a value there, or a failed equals, ends the comparison as unequal.
                if (properties.get(k) != other.get(k) && (
                        (properties.get(k) == null && other.get(k) != null)
                                || !properties.get(k).equals(other.get(k)))) {
                    return false;
                }
            }

            return true;
        }
    }

    @Override
    public final int hashCode() {
        int hc = 0;
        for (int i = 0; i < properties.size(); i++) {
            // Keys are visited in the array's index order; a single entry with key 9 and value
            // hash h gives (0*37+9)*37+h = 333+h.
            hc = hc*37 + properties.keyAt(i);
            hc = hc*37 + (properties.valueAt(i) == null ? 0 : properties.valueAt(i).hashCode());
        }
        return hc;
    }
}
