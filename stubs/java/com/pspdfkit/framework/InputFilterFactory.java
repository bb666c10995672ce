// Stand-in for the PDF SDK's text input filters.
package com.pspdfkit.framework;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilterFactory {

    private static final String FORBIDDEN_CHARACTERS = "\\/:*?\"<>|";

    /** Drops the characters that cannot go into a file or stamp name. */
    public static InputFilter createForbiddenCharactersFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                final StringBuilder kept = new StringBuilder();
                for (int i = start; i < end; i++) {
                    if (FORBIDDEN_CHARACTERS.indexOf(source.charAt(i)) < 0) {
                        kept.append(source.charAt(i));
                    }
                }
                return kept.length() == end - start ? null : kept;
            }
        };
    }
}
