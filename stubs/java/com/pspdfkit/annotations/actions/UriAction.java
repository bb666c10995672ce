// Stand-in for the PDF SDK's open-URI action.
package com.pspdfkit.annotations.actions;

import java.util.List;

public class UriAction extends Action {

    public UriAction(String uri, List<Action> subActions) { }
}
