// Stand-in for the host program (teach-pendant host): looks up installation variables (none here).
package gui.installation;

public class VariableLookupService {
}
