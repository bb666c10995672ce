// Stand-in for the PDF SDK's marker of members kept through code shrinking.
package com.pspdfkit.framework.utilities;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.TYPE, ElementType.FIELD})
public @interface KeepAllowObfuscation {
}
