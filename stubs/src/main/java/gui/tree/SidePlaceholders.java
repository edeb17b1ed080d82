// Stand-in for the host program (teach-pendant host): the side slots of a tree screen; empty here.
package gui.tree;

import javax.inject.Singleton;

@Singleton
public class SidePlaceholders {
}
