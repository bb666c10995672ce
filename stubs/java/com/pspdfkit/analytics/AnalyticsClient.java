// Stand-in for the PDF SDK's analytics client (registered in framework.AnalyticsRegistry; no member is used).
package com.pspdfkit.analytics;

public interface AnalyticsClient {
}
