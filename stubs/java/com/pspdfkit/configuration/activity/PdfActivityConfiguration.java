// Stand-in for the PDF SDK's viewer activity settings; the app only builds the defaults.
package com.pspdfkit.configuration.activity;

import android.content.Context;

public class PdfActivityConfiguration {

    private PdfActivityConfiguration() { }

    public static class Builder {

        public Builder(Context context) { }

        public PdfActivityConfiguration build() { return new PdfActivityConfiguration(); }
    }
}
