// Stand-in for the host program (teach-pendant host): the service through which a bundle contributes bindings.
package com.ur.injection;

public interface ServicesBinder {

    void bind(Binder binder);

    void load(Builder builder);
}
