// Stand-in for the host program (teach-pendant host): a custom XStream conversion for one class, registered through XStreamWrapper.
package com.ur.view.polyscope.persistence;

import java.util.Collections;
import java.util.Map;

public abstract class ConversionStrategyTemplate<T> {
    private final Class<T> type;

    public ConversionStrategyTemplate(Class<T> type) {
        this.type = type;
    }

    Class<T> type() {
        return type;
    }

    public abstract void marshal(T toMarshal, PersistWriter writer);

    public abstract T unmarshal(PersistReader reader);

    /** Element names that stand for this class, when writing or when reading; none by default. */
    public Map<String, Class<? extends T>> getClassAliases(boolean forMarshalling) {
        return Collections.emptyMap();
    }
}
