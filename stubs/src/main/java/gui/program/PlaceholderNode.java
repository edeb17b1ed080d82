// Stand-in for the host program (teach-pendant host): an empty place in a program.
package gui.program;

public class PlaceholderNode extends ProgramNode {

    public PlaceholderNode() {
        setUserObject("<empty>");
    }
}
