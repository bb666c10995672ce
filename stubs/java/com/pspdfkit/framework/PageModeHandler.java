// Stand-in for the PDF SDK's handler of a page's special (drawing, tapping) mode.
package com.pspdfkit.framework;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;

import com.pspdfkit.events.EventBus;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

public interface PageModeHandler {
    void attach(PageModeHandlerView host, EventBus eventBus);

    boolean onTouchEvent(MotionEvent event);

    void onPageMatrixChanged(Matrix matrix);

    void onDraw(Canvas canvas);

    boolean finishMode();

    boolean exitMode();

    boolean detach();

    AnnotationModeType getType();

    AnnotationTool getAnnotationTool();
}
