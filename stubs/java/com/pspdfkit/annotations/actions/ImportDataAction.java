// Stand-in for the PDF SDK's import-form-data action.
package com.pspdfkit.annotations.actions;

import java.util.List;

public class ImportDataAction extends Action {
    public ImportDataAction(List<Action> subActions) { }
}
