// Stand-in for the PDF SDK's hide-fields action.
package com.pspdfkit.annotations.actions;

import java.util.List;

public class HideAction extends Action {

    public HideAction(boolean hide, List<Integer> annotationIds, List<String> fieldNames, List<Action> subActions) { }
}
