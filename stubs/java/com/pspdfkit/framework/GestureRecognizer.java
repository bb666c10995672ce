// Stand-in for the PDF SDK's gesture recogniser: taps, over android.view.GestureDetector.
package com.pspdfkit.framework;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class GestureRecognizer {

    private final List<GestureListenerAdapter> tapListeners = new ArrayList<>();
    private final GestureDetector detector;

    public GestureRecognizer(Context context) {
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                for (GestureListenerAdapter listener : tapListeners) {
                    listener.onDown(e);
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                boolean handled = false;
                for (GestureListenerAdapter listener : tapListeners) {
                    handled |= listener.onTapUp(e);
                }
                return handled;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                boolean handled = false;
                for (GestureListenerAdapter listener : tapListeners) {
                    handled |= listener.onTapConfirmed(e);
                }
                return handled;
            }
        });
    }

    public void addListener(GestureType type, GestureListenerAdapter listener) { tapListeners.add(listener); }

    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            for (GestureListenerAdapter listener : tapListeners) {
                listener.onCancel(event);
            }
        }
        return detector.onTouchEvent(event);
    }
}
