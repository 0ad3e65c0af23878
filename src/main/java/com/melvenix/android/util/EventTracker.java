package com.melvenix.android.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the analytics service (not rebuilt): keeps each event with its parameters in
 * memory and sends nothing.
 */
public class EventTracker {
    /**
     * Synchronized so events can be added from any thread; the list only grows.
     */
    private static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static void onEvent(String eventId) {
        events.add(eventId);
    }

    public static void traceEvent(String eventId, String label) {
        events.add(eventId + " " + label);
    }

    public static void traceEvent(String eventId, Map<String, String> params) {
        // Stored as the map's toString, for example "share {type=link}".
        events.add(eventId + " " + params);
    }

    public static void traceEventWithParam(String key, String value, String eventId) {
        traceEvent(eventId, Collections.singletonMap(key, value));
    }
}
