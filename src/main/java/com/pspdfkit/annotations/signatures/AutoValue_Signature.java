/*
 * Writes and restores a signature through a Parcel. writeToParcel writes the id, ink color, line
 * width and lines in that order. CREATOR reads them back in the same order and passes them to the
 * constructor.
 */
package com.pspdfkit.annotations.signatures;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

final class AutoValue_Signature extends $AutoValue_Signature {

    public static final Parcelable.Creator<AutoValue_Signature> CREATOR = new Parcelable.Creator<AutoValue_Signature>() {
        @Override
        public AutoValue_Signature createFromParcel(Parcel in) {
            // The reads must follow the write order: long, int, float, then the list. The inner
            // point lists are loaded with PointF's class loader.
            return new AutoValue_Signature(in.readLong(),
                    in.readInt(),
                    in.readFloat(),
                    in.readArrayList(PointF.class.getClassLoader()));
        }

        @Override
        public AutoValue_Signature[] newArray(int i) {
            return new AutoValue_Signature[i];
        }
    };

    AutoValue_Signature(long signatureId, int inkColor, float lineWidth,
            List<List<PointF>> lines) {
        super(signatureId, inkColor, lineWidth, lines);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(getId());
        dest.writeInt(getInkColor());
        dest.writeFloat(getLineWidth());
        dest.writeList(getLines());
    }
}
