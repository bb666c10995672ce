package com.pspdfkit.framework;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;

import com.pspdfkit.R;
import com.pspdfkit.annotations.StampAnnotation;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.events.EventBus;
import com.pspdfkit.framework.views.page.PageLayout;

/**
 * Base for modes that act on single taps. It draws nothing, and page matrix changes are ignored.
 */
public abstract class BaseTapModeHandler implements PageModeHandler {

    /**
     * Gesture listener that will call the tap handler method {@link #onTap(float, float)}.
     */
    public final class TapGestureListener extends GestureListenerAdapter {
        /** The point where the current down motion event occurred. */
        @Nullable
        private Point downPoint;

        protected TapGestureListener() {
        }

        @Override
        public final void onDown(MotionEvent e) {
            // Raw screen coordinates are compared with the raw up position, so only finger travel
            // counts against the touch slop.
            downPoint = new Point((int) e.getRawX(), (int) e.getRawY());
        }

        @Override
        public final void onCancel(MotionEvent e) {
            downPoint = null;
        }

        @Override
        public final boolean onTapUp(MotionEvent e) {
            return true;
        }

        @Override
        public final boolean onTapConfirmed(MotionEvent e) {
            // A valid tap was performed by the user if the down and up point didn't move apart too much
            // and there were no conflicts with the page editing mode.
            if (downPoint != null &&
                    !ViewUtils.exceedsTouchSlop(context,
                            downPoint.x,
                            downPoint.y,
                            (int)e.getRawX(),
                            (int)e.getRawY()) &&
                    !pageLayout.getPageEditor().handlesTouchEvent(e)) {
                // Only the handler that received the tap stays selected.
                for (PageModeHandler modeHandler : settingsProvider.modeHandlers) {
                    if (modeHandler instanceof BaseTapModeHandler) {
                        ((BaseTapModeHandler)modeHandler).setSelected(modeHandler == BaseTapModeHandler.this);
                    }
                }
                onTap(e.getX(), e.getY());
                // Cleared so that a later confirmation without a new down event is rejected.
                downPoint = null;
                return true;
            }
            return false;
        }
    }

    /** Gesture listener that will detect taps and call {@link #onTap(float, float)} when this happens. */
    private final GestureRecognizer gestureListener;

    /** The page index where this mode handler is currently active. */
    protected int pageIndex;

    /** The context object of the current page view. */
    @NonNull
    protected Context context;
    
    @NonNull
    protected final AnnotationCreationModeController settingsProvider;

    /** The progress dialog for displaying when long operations are running. */
    @Nullable
    private ProgressDialog progressDialog;

    /** The document which the current page view belongs to. */
    @NonNull
    protected PdfDocument document;

    /** The layout of the current page view. */
    @NonNull
    protected PageLayout pageLayout;

    public BaseTapModeHandler(@NonNull AnnotationCreationModeController settingsProvider) {
        context = settingsProvider.getContext();
        this.settingsProvider = settingsProvider;
        // Only taps are recognized; all touch events go through this recognizer.
        gestureListener = new GestureRecognizer(context);
        gestureListener.addListener(GestureType.Tap, new TapGestureListener());
    }

    @Override
    public void attach(@NonNull PageModeHandlerView host, @NonNull EventBus eventBus) {
        pageLayout = host.getParentView();
        document = pageLayout.getState().document;
        pageIndex = pageLayout.getState().pageIndex;

        settingsProvider.onModeHandlerAttached(this);
    }

    @Override
    public final boolean onTouchEvent(@NonNull MotionEvent event) {
        return gestureListener.onTouchEvent(event);
    }

    @Override
    public final void onPageMatrixChanged(@NonNull Matrix pageMatrix) {}

    @Override
    public final void onDraw(Canvas canvas) {}

    /**
     * Called when the user performed a valid tap with this mode active.
     *
     * @param xPageCoordinate The x position of the tap in view coordinates.
     * @param yPageCoordinate The y position of the tap in view coordinates.
     */
    protected abstract void onTap(float xPageCoordinate, float yPageCoordinate);

    @Override
    public final boolean finishMode() {
        // Finishing only deselects this handler; detach does not deselect.
        setSelected(false);
        return false;
    }

    @Override
    public final boolean exitMode() {
        finishMode();

        settingsProvider.onModeHandlerExited(this);
        
        return false;
    }

    @Override
    public final boolean detach() {
        settingsProvider.onModeHandlerDetached(this);
        
        return false;
    }

    protected final void addStampToPage(@NonNull StampAnnotation stampAnnotation) {
        settingsProvider.getFragment().addAnnotationToPage(stampAnnotation, true);
    }

    protected final void showProgressDialog() {
        // At most one dialog at a time; later calls do nothing until hideProgressDialog runs.
        if (progressDialog != null) {
            return;
        }

        // Show progress dialog.
        progressDialog = new ProgressDialog(context);
        progressDialog.setIndeterminate(true);
        // Users cannot dismiss the dialog, so it stays until hideProgressDialog is called.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(DateFormatter.getString(context, R.string.pspdf__loading, null));
        progressDialog.show();
    }

    protected final void hideProgressDialog() {
        // Hide progress dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Cleared so the next showProgressDialog creates a new dialog.
            progressDialog = null;
        }
    }

    /**
     * Called with true on the handler that received a tap and with false on the other tap handlers,
     * and with false when the mode is finished.
     * @param state Whether this handler is the selected one.
     */
    protected void setSelected(boolean state) {}
}
