// Stand-in for the host program (teach-pendant host): makes program nodes.
package gui.program;

public class EntityFactory {

    public WaypointNode createWaypointNode() {
        return new WaypointNode("Waypoint");
    }

    public MainProgram createMainProgram() {
        return new MainProgram(new PlaceholderNode(), null, null);
    }
}
