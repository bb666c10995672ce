// Stand-in for the PDF SDK's go-to-other-file action.
package com.pspdfkit.annotations.actions;

import java.util.List;

public class GoToRemoteAction extends Action {

    public GoToRemoteAction(int pageIndex, String filePath, List<Action> subActions) { }
}
