// Stand-in for the host program (teach-pendant host): lets a for-each loop walk an Enumeration once.
package com.ur.util;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.NoSuchElementException;

public class IterableEnumerationWrapper<T> implements Iterable<T> {

    private final Enumeration<?> enumeration;

    public IterableEnumerationWrapper(Enumeration<?> enumeration) {
        this.enumeration = enumeration;
    }

    @Override
    public Iterator<T> iterator() {
        return new Iterator<T>() {
            @Override
            public boolean hasNext() {
                return enumeration.hasMoreElements();
            }

            @SuppressWarnings("unchecked")
            @Override
            public T next() {
                if (!enumeration.hasMoreElements()) {
                    throw new NoSuchElementException();
                }
                return (T) enumeration.nextElement();
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }
}
