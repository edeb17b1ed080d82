// Stand-in for the host program (teach-pendant host): how a bundle adds class bindings and extension-point members.
package com.ur.injection;

public interface Binder {

    void bindClass(Class<?> type, Class<?> implementation);

    void bindToExtensionPoint(Class<?> extensionPoint, Class<?> implementation);
}
