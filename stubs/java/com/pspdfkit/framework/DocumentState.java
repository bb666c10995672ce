// Stand-in for the PDF SDK's saved viewer state (held by Globals; no member is used).
package com.pspdfkit.framework;

public class DocumentState {
}
