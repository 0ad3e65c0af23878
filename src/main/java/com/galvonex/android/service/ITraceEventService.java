package com.galvonex.android.service;

/** Counts app events (ServiceLocator "TraceEvent"). */
public interface ITraceEventService {
    /**
     * Counts one event under eventId; label is passed along with it.
     */
    void traceEvent(String eventId, String label);
}
