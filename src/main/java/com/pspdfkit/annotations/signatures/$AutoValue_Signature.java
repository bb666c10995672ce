/*
 * Holds a signature's id, ink color, line width and lines in final fields and returns them from
 * Signature's abstract getters. equals and hashCode compare all four values, so two signatures
 * with the same data match no matter which object holds them. Parcel support is added by the
 * subclass.
 */
package com.pspdfkit.annotations.signatures;

import android.graphics.PointF;
import android.support.annotation.ColorInt;

import java.util.List;

abstract class $AutoValue_Signature extends Signature {

    private final long signatureId;
    private final int inkColor;
    private final float lineWidth;
    private final List<List<PointF>> lines;

    $AutoValue_Signature(
            long signatureId,
            int inkColor,
            float lineWidth,
            List<List<PointF>> lines) {
        this.signatureId = signatureId;
        this.inkColor = inkColor;
        this.lineWidth = lineWidth;
        // Rejecting null here lets equals and hashCode call methods on lines with no null check.
        if (lines == null) {
            throw new NullPointerException("Null lines");
        }
        this.lines = lines;
    }

    @Override
    public long getId() {
        return signatureId;
    }

    @Override
    @ColorInt
    public int getInkColor() {
        return inkColor;
    }

    @Override
    public float getLineWidth() {
        return lineWidth;
    }

    @Override
    public List<List<PointF>> getLines() {
        return lines;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any Signature is accepted, and its values are read through its getters rather than its
        // fields.
        if (o instanceof Signature) {
            Signature that = (Signature) o;
            return (this.signatureId == that.getId())
                    && (this.inkColor == that.getInkColor())
                    && (Float.floatToIntBits(this.lineWidth) == Float.floatToIntBits(that.getLineWidth()))
                    && (this.lines.equals(that.getLines()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each field is folded in by multiplying by 1000003 and then XOR-ing its hash, so values
        // that are equal under equals give equal hashes.
        int h = 1;
        h *= 1000003;
        // XOR-ing the high 32 bits onto the low ones keeps the high bits in the hash, and the
        // compound assignment narrows the result to int. For id 1, (1 >>> 32) ^ 1 is 1.
        h ^= (signatureId >>> 32) ^ signatureId;
        h *= 1000003;
        h ^= inkColor;
        h *= 1000003;
        h ^= Float.floatToIntBits(lineWidth);
        h *= 1000003;
        h ^= lines.hashCode();
        return h;
    }

}
