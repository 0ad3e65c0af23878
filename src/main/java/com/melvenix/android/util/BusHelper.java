package com.melvenix.android.util;

import com.bus.annotation.Subscribe;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's in-process event bus. post calls, on the posting thread, every method annotated with
 * {@link Subscribe} of each registered object whose one parameter accepts the event, including
 * methods declared in superclasses and in private classes.
 */
public class BusHelper {
    /**
     * Copy-on-write, so registering or unregistering during a post neither throws nor changes the
     * round in progress.
     */
    private static final List<Object> subscribers = new CopyOnWriteArrayList<>();

    public static void register(Object subscriber) {
        // An object registered twice still gets each event once.
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public static void post(Object event) {
        for (Object subscriber : subscribers) {
            // A method overridden in a subclass is called once, in its overriding form.
            Set<String> seen = new HashSet<>();
            // Walks up from the subscriber's own class, so the overriding method is met before the
            // one it overrides.
            for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Method m : c.getDeclaredMethods()) {
                    Class<?>[] params = m.getParameterTypes();
                    // The key is the name plus the parameter type, so overloads for different
                    // event types each run.
                    if (!m.isAnnotationPresent(Subscribe.class) || params.length != 1
                            || !params[0].isInstance(event) || !seen.add(m.getName() + params[0].getName())) {
                        continue;
                    }
                    // Needed for private methods and for methods of private classes.
                    m.setAccessible(true);
                    try {
                        m.invoke(subscriber, event);
                    } catch (ReflectiveOperationException e) {
                        // An exception thrown by a subscriber arrives wrapped and stops delivery
                        // to the rest.
                        throw new RuntimeException(e);
                    }
                }
            }
        }
    }
}
