// Stand-in for the host program (teach-pendant host): renders program-tree rows with blank defined/undefined icons.
package gui.polyscope.program;

import com.ur.swing.URFontFactory;

import java.awt.Component;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Every TwoStateIcon field is non-private and non-null, and its icons are 16x16 (subclasses
 * reflect over these fields).
 */
public class ProgramTreeCellRenderer extends DefaultTreeCellRenderer {

    protected TwoStateIcon positionIcon = twoStateIcon();
    protected TwoStateIcon folderIcon = twoStateIcon();
    protected TwoStateIcon programIcon = twoStateIcon();

    private final URFontFactory fontFactory;

    public ProgramTreeCellRenderer(URFontFactory fontFactory) {
        this.fontFactory = fontFactory;
    }

    /** Leaves get the position icon, other rows the folder icon. */
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row,
            boolean hasFocus) {
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        setIcon(leaf ? positionIcon.getDefined() : folderIcon.getDefined());
        return this;
    }

    /** The plain Swing rendering, without this class's icons. */
    protected Component callSuperGetTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf,
            int row, boolean hasFocus) {
        return super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
    }

    private static TwoStateIcon twoStateIcon() {
        TwoStateIcon icon = new TwoStateIcon();
        icon.setDefined(new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB)));
        icon.setUndefined(new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB)));
        return icon;
    }

    public static class TwoStateIcon {

        private Icon defined;
        private Icon undefined;

        public Icon getDefined() {
            return defined;
        }

        public Icon getUndefined() {
            return undefined;
        }

        public void setDefined(Icon defined) {
            this.defined = defined;
        }

        public void setUndefined(Icon undefined) {
            this.undefined = undefined;
        }
    }
}
