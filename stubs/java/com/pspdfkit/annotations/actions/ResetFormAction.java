// Stand-in for the PDF SDK's reset-form action.
package com.pspdfkit.annotations.actions;

import java.util.List;

public class ResetFormAction extends Action {

    public ResetFormAction(List<String> fieldNames, boolean exclude, List<Action> subActions) { }
}
