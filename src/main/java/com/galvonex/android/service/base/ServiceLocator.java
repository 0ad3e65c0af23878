/*
 * Holds one process-wide map from name to service. Registering a name again replaces the earlier
 * service, and getService returns null for an unregistered name. ConcurrentHashMap rejects null
 * names or services with NullPointerException.
 */
package com.galvonex.android.service.base;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The app-wide services, by name. */
public class ServiceLocator {
    private static final ServiceLocator INSTANCE = new ServiceLocator();
    private final Map<String, Object> services = new ConcurrentHashMap<>();

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    public void register(String name, Object service) {
        services.put(name, service);
    }

    public Object getService(String name) {
        return services.get(name);
    }
}
