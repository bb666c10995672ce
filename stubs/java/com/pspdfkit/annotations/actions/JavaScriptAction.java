// Stand-in for the PDF SDK's JavaScript action (the script is kept, never run).
package com.pspdfkit.annotations.actions;

import java.util.List;

public class JavaScriptAction extends Action {

    public JavaScriptAction(String script, List<Action> subActions) { }
}
