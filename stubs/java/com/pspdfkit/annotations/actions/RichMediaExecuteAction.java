// Stand-in for the PDF SDK's rich media execute action.
package com.pspdfkit.annotations.actions;

public class RichMediaExecuteAction extends Action {

    public RichMediaExecuteAction(String command, String assetName) { }
}
