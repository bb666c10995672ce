// Stand-in for the PDF SDK's per-activity annotation cache: its listeners and whether it was initialised.
package com.pspdfkit.framework;

import java.util.ArrayList;
import java.util.List;

public class AnnotationCache {

    public final List<CacheListener> listeners = new ArrayList<>();
    public final State state = new State();

    public void initialize() { state.initialized = true; }

    public void removeListener(CacheListener listener) { listeners.remove(listener); }

    public static class CacheListener {
    }

    public static final class State {
        private boolean initialized;

        public boolean isInitialized() { return initialized; }
    }
}
