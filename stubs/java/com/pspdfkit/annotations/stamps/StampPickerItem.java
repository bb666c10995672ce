// Stand-in for the PDF SDK's stamp picker entry: subject, subtext, text colour and PDF size of a stamp.
package com.pspdfkit.annotations.stamps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.pspdfkit.annotations.StampAnnotation;

public class StampPickerItem implements Parcelable {

    private final String localizedSubject;
    private final String subtext;
    private final Integer textColor;
    private final float width;
    private final float height;

    StampPickerItem(String localizedSubject, String subtext, Integer textColor, float width, float height) {
        this.localizedSubject = localizedSubject;
        this.subtext = subtext;
        this.textColor = textColor;
        this.width = width;
        this.height = height;
    }

    /**
     * Ignores both arguments and returns an empty builder, so the subject, subtext, colour and
     * size stay unset unless set on it, whereas the PDF SDK's version fills in the localized
     * subject of the predefined stamp.
     */
    public static Builder fromPredefinedType(Context context, PredefinedStampType type) { return new Builder(); }

    public String getLocalizedSubject() { return localizedSubject; }

    public String getSubtext() { return subtext; }

    public Integer getTextColor() { return textColor; }

    public float getDefaultPdfWidth() { return width; }

    public float getDefaultPdfHeight() { return height; }

    /** Stamps of this stand-in are drawn from their text, never from an image. */
    public Bitmap getBitmap() { return null; }

    public StampPickerItem mutate() { return new StampPickerItem(localizedSubject, subtext, textColor, width, height); }

    public StampAnnotation createStampAnnotation(int pageIndex) {
        final StampAnnotation annotation = new StampAnnotation(pageIndex);
        annotation.setLocalizedSubject(localizedSubject);
        annotation.setSubtext(subtext);
        if (textColor != null) {
            annotation.setColor(textColor);
        }
        annotation.setBoundingBox(new RectF(0, height, width, 0));
        return annotation;
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(localizedSubject);
        dest.writeString(subtext);
        dest.writeValue(textColor);
        dest.writeFloat(width);
        dest.writeFloat(height);
    }

    public static final Creator<StampPickerItem> CREATOR = new Creator<StampPickerItem>() {
        @Override
        public StampPickerItem createFromParcel(Parcel in) {
            return new StampPickerItem(in.readString(), in.readString(), (Integer) in.readValue(Integer.class.getClassLoader()),
                    in.readFloat(), in.readFloat());
        }

        @Override
        public StampPickerItem[] newArray(int size) { return new StampPickerItem[size]; }
    };

    public static final class Builder {
        private String localizedSubject;
        private String subtext;
        private Integer textColor;
        private float width;
        private float height;

        public Builder withLocalizedSubject(String localizedSubject) {
            this.localizedSubject = localizedSubject;
            return this;
        }

        public Builder withSubtext(String subtext) {
            this.subtext = subtext;
            return this;
        }

        public Builder withSize(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder withTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public StampPickerItem build() {
            return new StampPickerItem(localizedSubject, subtext, textColor, width, height);
        }
    }
}
