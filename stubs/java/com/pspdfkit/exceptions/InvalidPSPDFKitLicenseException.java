// Stand-in for the PDF SDK's exception for an operation the licence does not allow.
package com.pspdfkit.exceptions;

public class InvalidPSPDFKitLicenseException extends RuntimeException {

    public InvalidPSPDFKitLicenseException(String message) { super(message); }
}
