// Stand-in for the PDF SDK's default localisation hook: strings come from the app's resources.
package com.pspdfkit.listeners;

public class DefaultLocalizationListener implements LocalizationListener {
}
