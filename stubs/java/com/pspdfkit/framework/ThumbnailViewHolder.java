// Stand-in for the PDF SDK's holder of one page thumbnail cell.
package com.pspdfkit.framework;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;

import com.pspdfkit.framework.views.document.editor.ThumbnailGridRecyclerView;

import io.reactivex.disposables.Disposable;

public class ThumbnailViewHolder extends RecyclerView.ViewHolder {

    public Disposable disposable;
    public Bitmap bitmap;

    public ThumbnailViewHolder(ThumbnailItemView itemView, ThumbnailGridRecyclerView.SelectionListener selectionListener,
                               ThumbnailViewHolderFactory factory) {
        super(itemView);
    }
}
