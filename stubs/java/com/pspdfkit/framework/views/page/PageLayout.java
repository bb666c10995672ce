// Stand-in for the PDF SDK's view of one page: only the members the given files call.
package com.pspdfkit.framework.views.page;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.framework.PageRenderView;

public abstract class PageLayout extends FrameLayout {

    public PageLayout(Context context) { super(context); }

    public abstract State getState();

    public abstract void getPageMatrix(Matrix matrix);

    public abstract PdfConfiguration getPdfConfiguration();

    public abstract void addOnPageRenderedListener(PageRenderView.OnPageRenderedListener listener);

    public abstract void setModeHandlerActive(boolean active);

    public abstract PageEditor getPageEditor();

    public static class State {
        public int pageIndex;
        public PdfDocument document;
        public float zoomScale = 1f;
    }

    public interface PageEditor {
        boolean handlesTouchEvent(MotionEvent event);
    }

    /** Places a child over a rectangle of the page, in PDF coordinates. */
    public static class LayoutParams extends ViewGroup.LayoutParams {

        public enum SizingMode {
            DEFAULT
        }

        public final PageRect pageRect;

        public LayoutParams(RectF pageRect, SizingMode sizingMode) {
            super(WRAP_CONTENT, WRAP_CONTENT);
            this.pageRect = new PageRect(pageRect);
        }

        public static class PageRect {
            private final RectF pageRect;

            PageRect(RectF pageRect) {
                this.pageRect = new RectF(pageRect);
            }

            public RectF getPageRect() {
                return pageRect;
            }
        }
    }
}
