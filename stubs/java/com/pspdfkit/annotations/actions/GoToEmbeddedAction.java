// Stand-in for the PDF SDK's go-to-embedded-file action.
package com.pspdfkit.annotations.actions;

import java.util.List;

public class GoToEmbeddedAction extends Action {

    public GoToEmbeddedAction(int pageIndex, String fileName, boolean newWindow, List<Action> subActions) { }
}
