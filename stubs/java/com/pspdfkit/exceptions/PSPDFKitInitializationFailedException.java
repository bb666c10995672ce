// Stand-in for the PDF SDK's exception thrown when initialisation fails.
package com.pspdfkit.exceptions;

public class PSPDFKitInitializationFailedException extends Exception {

    public PSPDFKitInitializationFailedException(String message) { super(message); }
}
