// Stand-in for the PDF SDK's show/hide animation of a floating button, completing when it ends.
package com.pspdfkit.framework;

import android.support.design.widget.FloatingActionButton;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;

public class FabVisibilityAnimation implements CompletableOnSubscribe {

    public enum AnimationType {
        SHOW, HIDE
    }

    private final FloatingActionButton button;
    private final AnimationType type;

    public FabVisibilityAnimation(FloatingActionButton button, AnimationType type, int durationMillis) {
        this.button = button;
        this.type = type;
    }

    @Override
    public void subscribe(final CompletableEmitter emitter) {
        final FloatingActionButton.OnVisibilityChangedListener done = new FloatingActionButton.OnVisibilityChangedListener() {
            @Override
            public void onShown(FloatingActionButton fab) {
                emitter.onComplete();
            }

            @Override
            public void onHidden(FloatingActionButton fab) {
                emitter.onComplete();
            }
        };
        if (type == AnimationType.SHOW) { button.show(done); } else {
            button.hide(done);
        }
    }
}
