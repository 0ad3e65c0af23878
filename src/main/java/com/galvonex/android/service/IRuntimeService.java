package com.galvonex.android.service;

/** The runtime service ("runtime" in the ServiceLocator): which cloud the app runs against. */
public interface IRuntimeService {
    /**
     * True when the app runs against the mixed cloud.
     */
    boolean isMixedCloud();
}
