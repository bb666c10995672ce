// Stand-in for the PDF SDK's gesture callbacks, doing nothing until overridden.
package com.pspdfkit.framework;

import android.view.MotionEvent;

public class GestureListenerAdapter {

    public void onDown(MotionEvent e) { }

    public void onCancel(MotionEvent e) { }

    public boolean onTapUp(MotionEvent e) { return false; }

    public boolean onTapConfirmed(MotionEvent e) { return false; }
}
