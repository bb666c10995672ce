// Stand-in for the PDF SDK's named action (its type is read by index from the engine's data).
package com.pspdfkit.annotations.actions;

import java.util.List;

public class NamedAction extends Action {

    public enum NamedActionType {
    }

    public NamedAction(NamedActionType type, String name, List<Action> subActions) { }
}
