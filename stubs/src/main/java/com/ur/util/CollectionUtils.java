// Stand-in for the host program (teach-pendant host): collection helpers.
package com.ur.util;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class CollectionUtils {

    /** The elements of the enumeration that are instances of type, in order. */
    public static <T> List<T> filter(Enumeration<?> elements, Class<T> type) {
        List<T> result = new ArrayList<T>();
        while (elements.hasMoreElements()) {
            Object each = elements.nextElement();
            if (type.isInstance(each)) {
                result.add(type.cast(each));
            }
        }
        return result;
    }
}
