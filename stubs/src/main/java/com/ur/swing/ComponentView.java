// Stand-in for the host program (teach-pendant host): marker for top-level views contributed by bundles.
package com.ur.swing;

public interface ComponentView {
}
