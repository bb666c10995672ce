// Stand-in for a form field named by the PDF engine's hide, reset and submit actions.
package com.pspdfkit.framework;

public class NativeActionFormField {

    private final int fieldId;
    private final String fieldName;

    public NativeActionFormField(int fieldId, String fieldName) {
        this.fieldId = fieldId;
        this.fieldName = fieldName;
    }

    public int getFieldId() { return fieldId; }

    public String getFieldName() { return fieldName; }
}
