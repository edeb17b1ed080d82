// Stand-in for the host program (teach-pendant host): an event bus reduced to the vetoes on listener types.
package com.ur.util.event;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Singleton;

@Singleton
public class EventManager {

    // vetoed listener types, with how many vetoes are in force for each
    private final Map<Class<?>, Integer> vetoed = new HashMap<Class<?>, Integer>();

    /** Suppresses events to listeners of the type until the returned subscription is disposed. */
    public Subscription addVeto(final Class<?> listenerType) {
        synchronized (vetoed) {
            Integer count = vetoed.get(listenerType);
            vetoed.put(listenerType, count == null ? 1 : count + 1);
        }
        return new Subscription() {
            private boolean disposed;

            @Override
            public void dispose() {
                synchronized (vetoed) {
                    if (disposed) {
                        return;
                    }
                    disposed = true;
                    Integer count = vetoed.get(listenerType);
                    if (count == null || count <= 1) {
                        vetoed.remove(listenerType);
                    } else {
                        vetoed.put(listenerType, count - 1);
                    }
                }
            }
        };
    }
}
