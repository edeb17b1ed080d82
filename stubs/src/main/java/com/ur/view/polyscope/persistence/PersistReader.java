// Stand-in for the host program (teach-pendant host): a cursor over the XML elements a conversion strategy reads.
package com.ur.view.polyscope.persistence;

public interface PersistReader {
    boolean hasMoreNodes();

    void moveToChildNode();

    void moveToParentNode();

    boolean isNode(String name);

    int getIntegerValue();

    /** The current element read as a value of the given class (through XStream's converters). */
    Object convertContainedValue(Class<?> type);
}
