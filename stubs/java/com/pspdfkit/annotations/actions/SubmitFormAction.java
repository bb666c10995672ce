// Stand-in for the PDF SDK's submit-form action (nothing is ever sent).
package com.pspdfkit.annotations.actions;

import java.util.List;

public class SubmitFormAction extends Action {

    public SubmitFormAction(String uri, List<String> fieldNames, long flags, List<Action> subActions) { }
}
