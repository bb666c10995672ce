// Stand-in for the PDF SDK's application policy (held by Globals; no member is used).
package com.pspdfkit.configuration.policy;

public interface ApplicationPolicy {
}
