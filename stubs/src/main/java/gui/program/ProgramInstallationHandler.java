// Stand-in for the host program (teach-pendant host): a host service the program tree is built with (nothing to do here).
package gui.program;

public class ProgramInstallationHandler {
}
