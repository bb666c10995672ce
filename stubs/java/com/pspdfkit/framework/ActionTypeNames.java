// Stand-in for the PDF SDK's names of PDF action types (the numbers the given Converters switches on).
package com.pspdfkit.framework;

public class ActionTypeNames {

    public static String getName(int actionType) { return "action type " + actionType; }
}
