// Stand-in for the PDF SDK's go-to-page action.
package com.pspdfkit.annotations.actions;

import java.util.List;

public class GoToAction extends Action {

    public GoToAction(int pageIndex, List<Action> subActions) { }
}
