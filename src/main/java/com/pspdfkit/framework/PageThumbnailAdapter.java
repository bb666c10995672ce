/*
 * Supplies a RecyclerView with page thumbnails, either of the PdfDocument or, when documentEditor
 * is set, of the editor's pages. Each bind sets the label, highlight and size and shows a
 * placeholder drawable. It then queues a ThumbnailTask and schedules loadNextTask, which renders
 * one queued task at a time on the computation scheduler. Each finished or failed render calls
 * loadNextTask again, so the queue drains as a chain. Each holder owns its render bitmap and its
 * in-flight disposable, and rebinding a holder drops its queued tasks and disposes its running
 * render first.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.pspdfkit.R;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.framework.jni.NativeDocumentEditor;
import com.pspdfkit.framework.views.document.editor.ThumbnailGridRecyclerView;
import com.pspdfkit.utils.Size;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.PriorityQueue;
import java.util.concurrent.Callable;

public final class PageThumbnailAdapter extends RecyclerView.Adapter {
    @NonNull final Context context;
    @NonNull final PdfDocument document;

    @NonNull private final ThumbnailViewHolderFactory thumbnailStyle;
    @Nullable private final ThumbnailGridRecyclerView.SelectionListener selectionListener;
    /**
     * When non-null, item count, page sizes and rendering all come from the editor instead of the
     * document, and page highlighting is turned off.
     */
    @Nullable public NativeDocumentEditor documentEditor;
    private final ThumbnailStyle labelStyle;

    @ColorInt final int backgroundColor;
    @ColorInt final int pageColor;
    @ColorInt final Integer defaultPageColor;
    final boolean invertColors;
    final boolean toGrayscale;
    final ArrayList<AnnotationType> excludedAnnotationTypes;
    /**
     * True shows the document's page label; false shows the 1-based page number.
     */
    public boolean showPageLabels;
    private final int thumbnailWidth;
    /**
     * Compared with the bound position in onBindViewHolder; the default -1 never equals a
     * position, so no page is highlighted.
     */
    public int highlightedPage = -1;

    /**
     * Ordered by ascending page index, so lower pages are rendered first whatever order they were
     * bound in; 15 is only the initial capacity.
     */
    @NonNull
    final PriorityQueue<ThumbnailTask> pendingTasks = new PriorityQueue<>(15, new Comparator<ThumbnailTask>() {
        @Override
        public int compare(final ThumbnailTask task1, final ThumbnailTask task2) {
            return (task1.pageIndex < task2.pageIndex) ? -1 : (task1.pageIndex == task2.pageIndex) ? 0 : 1;
        }
    });

    /**
     * Bound to the Looper of the thread that constructs the adapter; loadNextTask is posted here.
     */
    @NonNull private final Handler handler = new Handler();
    /**
     * A single Runnable instance, so that handler.removeCallbacks can cancel the earlier post
     * before a new one is made.
     */
    @NonNull private final Runnable loadNextTask = new Runnable() {
        @Override
        public void run() {
            loadNextTask();
        }
    };

    public PageThumbnailAdapter(@NonNull final Context context, @NonNull final PdfDocument document,
                                @NonNull final ThumbnailStyle style,
                                @Nullable final ThumbnailGridRecyclerView.SelectionListener selectionListener,
                                @NonNull final ThumbnailViewHolderFactory thumbnailStyle,
                                @NonNull final PdfConfiguration configuration,
                                int thumbnailWidth, boolean showPageLabels) {
        this.context = context;
        this.document = document;
        this.labelStyle = style;
        this.backgroundColor = configuration.getBackgroundColor();
        this.pageColor = ColorUtils.getPageColor(configuration, document);
        this.defaultPageColor = ColorUtils.getDefaultPageColor();
        this.invertColors = configuration.isInvertColors();
        this.toGrayscale = configuration.isToGrayscale();
        this.showPageLabels = showPageLabels;
        this.selectionListener = selectionListener;
        this.thumbnailStyle = thumbnailStyle;
        this.thumbnailWidth = thumbnailWidth;
        this.excludedAnnotationTypes = configuration.getExcludedAnnotationTypes();
    }

    @Override
    public final int getItemCount() {
        // Counts the editor's pages while editing, since they can differ from the document's
        // pages.
        return documentEditor == null ? document.getPageCount() : documentEditor.getPageCount();
    }

    @Override
    public final long getItemId(int position) {
        // Positions double as ids, so an id identifies a page slot rather than a particular page.
        return (long) position;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same holder and item view.
        return new ThumbnailViewHolder(new ThumbnailItemView(context), selectionListener, thumbnailStyle);
    }

    @Override
    public final void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        ((ThumbnailViewHolder) holder).itemView.clearAnimation();
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder abstractViewHolder, final int pageIndex) {
        final ThumbnailViewHolder viewHolder = (ThumbnailViewHolder) abstractViewHolder;

        // Note that onBindViewHolder can be called multiple times for one holder.
        stopLoadingTasksForHolder(viewHolder);
        final ThumbnailItemView itemView = (ThumbnailItemView) viewHolder.itemView;

        final boolean isEditor = documentEditor != null;

        if (showPageLabels) {
            itemView.setItemLabelText(document.getPageLabel(pageIndex, true));
        } else {
            itemView.setItemLabelText(String.valueOf(pageIndex + 1));
        }
        itemView.setItemLabelStyle(labelStyle.labelTextStyle);
        itemView.setItemLabelBackground(labelStyle.labelBackground);

        // Highlighting applies only outside the editor.
        itemView.setHighlighted(!isEditor && pageIndex == highlightedPage);

        Size pageSize;
        if (isEditor) {
            pageSize = documentEditor.getRotatedPageSize(pageIndex);
        } else {
            pageSize = document.getPageSize(pageIndex);
        }

        // A zero dimension would break the size ratios below, so a plain white drawable is shown
        // and no render is queued.
        if (pageSize.width == 0 || pageSize.height == 0) {
            itemView.setThumbnailDrawable(new ColorDrawable(Color.WHITE));
            return;
        }

        // Height keeps the page's aspect ratio at the fixed width, truncated; e.g. a 612×792 page
        // at width 200 gives (int)(792/612·200) = 258.
        int thumbnailHeight = (int) (pageSize.height / pageSize.width * thumbnailWidth);
        int thumbnailContentWidth, thumbnailContentHeight;
        // Fits the rendered content inside the box. For 612×792 at 200 wide, 258/792 ≈ 0.3258 is
        // below 200/612 ≈ 0.3268, so the content is 258 high and (int)(612·258/792) = 199 wide.
        // Otherwise the width stays 200 and the height is scaled from it.
        if ((float) thumbnailHeight / pageSize.height < (float) thumbnailWidth / pageSize.width) {
            thumbnailContentHeight = thumbnailHeight;
            thumbnailContentWidth = (int) (pageSize.width * ((double) thumbnailContentHeight / pageSize.height));
        } else {
            thumbnailContentWidth = thumbnailWidth;
            thumbnailContentHeight = (int) ((double) thumbnailContentWidth / pageSize.width * pageSize.height);
        }

        ViewGroup.LayoutParams layout = itemView.getThumbnailView().getLayoutParams();
        // The view gets the full box size, thumbnailWidth × thumbnailHeight. setLayoutParams is
        // called only when the current params differ from the content size.
        if (layout.width != thumbnailContentWidth || layout.height != thumbnailContentHeight) {
            layout.width = thumbnailWidth;
            layout.height = thumbnailHeight;

            itemView.getThumbnailView().setLayoutParams(layout);
        }

        // Placeholder drawn in the background color until the render arrives. With invertColors,
        // XOR with 0xffffff flips the RGB bits and keeps alpha; e.g. 0xFF202020 becomes
        // 0xFFDFDFDF.
        itemView.setThumbnailDrawable(new ThumbnailDrawable(
                invertColors ? (0xffffff ^ backgroundColor) : backgroundColor, thumbnailWidth, thumbnailHeight));

        itemView.setContentDescription(
                DateFormatter.getString(context, R.string.pspdf__page_with_number, itemView, pageIndex + 1));

        // Records which page this view now shows; onSuccess compares against it to drop a finished
        // render for a page the view no longer shows.
        itemView.setTag(pageIndex);
        pendingTasks.add(new ThumbnailTask(viewHolder, pageIndex, thumbnailContentWidth, thumbnailContentHeight));
        // Debounces binding bursts such as fast scrolling: each bind moves the start of loading to
        // 100 ms after the latest bind.
        handler.removeCallbacks(loadNextTask);
        handler.postDelayed(loadNextTask, 100);
    }

    /**
     * Matches tasks by holder identity rather than page, and removes them through the iterator so
     * the queue is changed safely while it is walked.
     */
    private void stopLoadingTasksForHolder(@NonNull ThumbnailViewHolder viewHolder) {
        for (Iterator<ThumbnailTask> iterator = pendingTasks.iterator(); iterator.hasNext(); ) {
            ThumbnailTask task = iterator.next();
            if (task.viewHolder == viewHolder) {
                iterator.remove();
            }
        }
        // Disposing the running render also means its success or error callback never runs, so it
        // does not continue the chain. The post in onBindViewHolder restarts it.
        if (viewHolder.disposable != null) {
            viewHolder.disposable.dispose();
            // Cleared so a later call does not dispose the same subscription twice.
            viewHolder.disposable = null;
        }
    }

    private void loadNextTask() {
        // Takes the task with the lowest page index; an empty queue returns null and the chain
        // stops until the next bind posts again.
        ThumbnailTask task = pendingTasks.poll();
        if (task != null) {
            final ThumbnailViewHolder viewHolder = task.viewHolder;
            final int pageIndex = task.pageIndex;
            final int width = task.width;
            final int height = task.height;

            // The placeholder currently on the view is passed into the RenderedThumbnailDrawable
            // along with the animate flag.
            final Drawable thumbnailDrawable = ((ThumbnailItemView) viewHolder.itemView).getThumbnailDrawable();
            final long startTime = SystemClock.uptimeMillis();
            Single<RenderedThumbnailDrawable> single =
                    Single.defer(new Callable<SingleSource<? extends Bitmap>>() {
                        @Override
                        public SingleSource<? extends Bitmap> call() throws Exception {
                            // The holder's previous bitmap goes back to the session tracker before
                            // a new one of the task's content size is taken; this bitmap is the
                            // render target.
                            Globals.getSessionTracker().recycleBitmap(viewHolder.bitmap);
                            viewHolder.bitmap = Globals.getSessionTracker().getBitmap(width, height);

                            Single<Bitmap> bitmapSingle;
                            if (documentEditor == null) {
                                // Document path: the render is filled into the holder's bitmap at
                                // priority 5, using the adapter's colors, color filters and
                                // excluded annotation types.
                                PageRenderConfig.Builder pageRenderConfig =
                                        new PageRenderConfig.Builder(document.getInternal(), pageIndex)
                                                .priority(5)
                                                .bitmap(viewHolder.bitmap)
                                                .width(viewHolder.bitmap.getWidth())
                                                .height(viewHolder.bitmap.getHeight())
                                                .backgroundColor(backgroundColor)
                                                .pageColor(Integer.valueOf(pageColor));
                                // The default page color is assigned to the builder field
                                // directly.
                                pageRenderConfig.defaultPageColor = defaultPageColor;

                                // A form highlight color of 0 is passed for thumbnails.
                                bitmapSingle = ThumbnailRenderer.renderPage(pageRenderConfig
                                        .formHighlightColor(Integer.valueOf(0))
                                        .toGrayscale(toGrayscale)
                                        .invertColors(invertColors)
                                        .excludedAnnotationTypes(excludedAnnotationTypes)
                                        .build());
                            } else {
                                // Editor path: same settings, but the page comes from the document
                                // editor and the priority is the builder's default.
                                AnnotationRenderConfig.Builder annotationRenderer = new AnnotationRenderConfig.Builder(document.getInternal(), pageIndex, documentEditor)
                                        .defaultPriority()
                                        .bitmap(viewHolder.bitmap)
                                        .width(viewHolder.bitmap.getWidth())
                                        .height(viewHolder.bitmap.getHeight())
                                        .backgroundColor(backgroundColor)
                                        .pageColor(Integer.valueOf(pageColor))
                                        .defaultPageColor(defaultPageColor)
                                        .toGrayscale(toGrayscale)
                                        .invertColors(invertColors)
                                        .excludedAnnotationTypes(excludedAnnotationTypes);

                                // The config is built by copying the builder's fields into the
                                // constructor, so formHighlightColor and
                                // formRequiredFieldBorderColor carry whatever values the builder
                                // holds, as this code never sets them.
                                bitmapSingle = ThumbnailRenderer.renderEditorPage(new AnnotationRenderConfig(
                                        annotationRenderer.document,
                                        annotationRenderer.pageIndex,
                                        annotationRenderer.documentEditor,
                                        annotationRenderer.priority,
                                        annotationRenderer.bitmap,
                                        annotationRenderer.width,
                                        annotationRenderer.height,
                                        annotationRenderer.backgroundColor,
                                        annotationRenderer.pageColor,
                                        annotationRenderer.defaultPageColor,
                                        annotationRenderer.formHighlightColor,
                                        annotationRenderer.formRequiredFieldBorderColor,
                                        annotationRenderer.toGrayscale,
                                        annotationRenderer.invertColors,
                                        annotationRenderer.excludedAnnotationTypes));
                            }
                            return bitmapSingle;
                        }
                    }).map(new Function<Bitmap, RenderedThumbnailDrawable>() {
                        @Override
                        public RenderedThumbnailDrawable apply(Bitmap bitmap) throws Exception {
                            // Animates only when more than 50 ms passed since loadNextTask began,
                            // scheduling time included; e.g. a result after 30 ms is shown without
                            // animation.
                            final boolean animate = SystemClock.uptimeMillis() - startTime > 50L;
                            return new RenderedThumbnailDrawable(context.getResources(), bitmap, thumbnailDrawable, animate);
                        }
                    });

            Globals.getUserDataStore();
            // Renders on the computation scheduler and delivers on the main thread, where the view
            // is updated.
            viewHolder.disposable = single.subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError(new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // A failed page still continues the chain, so one bad render does not
                            // stall the queue.
                            loadNextTask();
                        }
                    })
                    .subscribeWith(new ResultSubscriber<RenderedThumbnailDrawable>() {
                        @Override
                        public void onSuccess(RenderedThumbnailDrawable t) {
                            // Applies the result only if the view's tag still equals this task's
                            // page; otherwise the view was rebound and the result is discarded.
                            if ((int) (((ThumbnailItemView) viewHolder.itemView).getTag()) == pageIndex) {
                                ((ThumbnailItemView) viewHolder.itemView).setThumbnailDrawable(t);
                            }
                            // Starts the next queued render once this one has been handled.
                            loadNextTask();
                        }
                    });
        }
    }

    /**
     * One pending render: the holder to fill, its page, and the content size used for the bitmap.
     */
    static final class ThumbnailTask {
        final ThumbnailViewHolder viewHolder;
        final int pageIndex, width, height;

        ThumbnailTask(ThumbnailViewHolder viewHolder, int pageIndex, int width, int height) {
            this.viewHolder = viewHolder;
            this.pageIndex = pageIndex;
            this.width = width;
            this.height = height;
        }
    }
}
