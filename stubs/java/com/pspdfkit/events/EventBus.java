// Stand-in for the PDF SDK's internal event bus (passed to mode handlers; no member is used).
package com.pspdfkit.events;

public class EventBus {
}
