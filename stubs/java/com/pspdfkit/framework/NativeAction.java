// Stand-in for the PDF engine's action record (never made: the engine stand-in has no annotations).
package com.pspdfkit.framework;

public class NativeAction {

    public int getActionType() { return 0; }

    public int getSubActionCount() { return 0; }

    public NativeAction getSubAction(int index) { throw new IndexOutOfBoundsException("No sub-action " + index); }

    /** The engine fills the given record with this action's data; without one it stays empty. */
    public <T> T getData(T data) { return data; }
}
