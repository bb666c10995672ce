/*
 * Stand-in for the FishBun gallery picker (not served): opens FishBunActivity over the device's
 * images and hands the chosen Uris to the fragment's onActivityResult with request code 27 and
 * the extra "intent_path" (ArrayList<Uri>).
 */
package com.sangcomz.fishbun;

import android.content.Intent;
import android.support.v4.app.Fragment;

public class FishBun {

    public static final int ALBUM_REQUEST_CODE = 27;
    public static final String INTENT_PATH = "intent_path";

    private final Fragment fragment;

    private FishBun(Fragment fragment) {
        this.fragment = fragment;
    }

    public static FishBun with(Fragment fragment) {
        return new FishBun(fragment);
    }

    public FishBunCreator MultiPageMode() {
        return new FishBunCreator();
    }

    public class FishBunCreator {
        private final Intent intent = new Intent(fragment.getContext(), FishBunActivity.class);

        public FishBunCreator setMaxCount(int count) {
            intent.putExtra(FishBunActivity.EXTRA_MAX_COUNT, count);
            return this;
        }

        public FishBunCreator textOnImagesSelectionLimitReached(String text) {
            intent.putExtra(FishBunActivity.EXTRA_TEXT_LIMIT, text);
            return this;
        }

        public FishBunCreator textOnNothingSelected(String text) {
            intent.putExtra(FishBunActivity.EXTRA_TEXT_NOTHING, text);
            return this;
        }

        public FishBunCreator setCamera(boolean camera) {
            // the stand-in offers no camera shortcut
            return this;
        }

        public FishBunCreator exceptGif(boolean exceptGif) {
            intent.putExtra(FishBunActivity.EXTRA_EXCEPT_GIF, exceptGif);
            return this;
        }

        public void startAlbum() {
            fragment.startActivityForResult(intent, ALBUM_REQUEST_CODE);
        }
    }
}
