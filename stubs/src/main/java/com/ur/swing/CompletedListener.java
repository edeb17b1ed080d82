// Stand-in for the host program (teach-pendant host): callback of a number field when editing ends.
package com.ur.swing;

public interface CompletedListener {

    void requestApply();

    void requestCancel();

    class Template implements CompletedListener {

        @Override
        public void requestApply() {
        }

        @Override
        public void requestCancel() {
        }
    }
}
