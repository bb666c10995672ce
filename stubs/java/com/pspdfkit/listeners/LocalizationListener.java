// Stand-in for the PDF SDK's localisation hook (held by Globals; no member is used).
package com.pspdfkit.listeners;

public interface LocalizationListener {
}
