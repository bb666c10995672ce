// Stand-in for the PDF SDK's launch-file action.
package com.pspdfkit.annotations.actions;

import java.util.List;

public class LaunchAction extends Action {

    public LaunchAction(String filePath, List<Action> subActions) { }
}
