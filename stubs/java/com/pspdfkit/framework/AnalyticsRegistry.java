// Stand-in for the PDF SDK's analytics registry. Events go to the registered clients; the app
// registers none, so nothing is sent anywhere.
package com.pspdfkit.framework;

import com.pspdfkit.analytics.AnalyticsClient;
import com.pspdfkit.annotations.Annotation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AnalyticsRegistry {

    public final Map<AnalyticsClient, Object> clients = new ConcurrentHashMap<>();

    public void removeClient(AnalyticsClient client) { clients.remove(client); }

    public Event startEvent(String name) { return new Event(); }

    public Event event(String name) { return new Event(); }

    /** An event being built; with no client registered, send drops it. */
    public final class Event {

        public Event withAnnotation(Annotation annotation) { return this; }

        public Event addAnnotation(Annotation annotation) { return this; }

        public Event put(String key, String value) { return this; }

        public Event put(String key, int value) { return this; }

        public void send() { }
    }
}
