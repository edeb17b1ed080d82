// Stand-in for the host program (teach-pendant host): a listener type on the host's event bus (only vetoed by the plug-in).
package com.ur.polyscope.viewfacade.program;

public interface ProgramEventListener {
}
