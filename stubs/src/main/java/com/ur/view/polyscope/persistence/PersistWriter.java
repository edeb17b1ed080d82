// Stand-in for the host program (teach-pendant host): what a conversion strategy writes to (the plug-in's strategies write nothing).
package com.ur.view.polyscope.persistence;

public interface PersistWriter {
}
