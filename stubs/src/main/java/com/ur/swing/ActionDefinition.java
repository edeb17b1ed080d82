// Stand-in for the host program (teach-pendant host): marker for action descriptors; "Function" picks the button style.
package com.ur.swing;

public interface ActionDefinition {

    enum Function {
        PRIMARY,
        INLINE_ACTION
    }
}
