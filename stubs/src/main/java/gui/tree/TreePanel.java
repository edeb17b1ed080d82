// Stand-in for the host program (teach-pendant host): a screen with a tree, its name and save/load icons on the left and a placeholder on the right.
package gui.tree;

import com.ur.swing.CardPanel;
import com.ur.swing.ComponentView;
import com.ur.swing.WidgetFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.image.BufferedImage;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Layout (BorderLayout): WEST the side panel (tree name label, toolbar row, tree in a scroll
 * pane), CENTER the placeholder panel. SOUTH is left free for footers.
 * Component names: tree "tree", label "treeNameLabel", icons "saveIcon" and "loadIcon",
 * placeholder "placeholderPanel".
 */
public abstract class TreePanel extends CardPanel implements ComponentView {

    private static final int DEFAULT_TREE_WIDTH = 300;
    private static final int TREE_HEIGHT = 400;

    protected JTree tree;
    protected JLabel saveIcon;
    protected JLabel loadIcon;
    protected JLabel treeNameLabel;

    private final JScrollPane treeView;
    private final JPanel toolbar = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 2));
    private final JPanel placeholderPanel = new JPanel(new BorderLayout());
    private int treeWidth = DEFAULT_TREE_WIDTH;

    public TreePanel(WidgetFactory widgetFactory, SidePlaceholders sidePlaceholders) {
        super.setLayout(new BorderLayout());

        tree = new JTree(new DefaultTreeModel(new DefaultMutableTreeNode()));
        tree.setName("tree");
        tree.setRootVisible(false);
        treeView = new JScrollPane(tree);
        treeView.setPreferredSize(new Dimension(treeWidth, TREE_HEIGHT));

        treeNameLabel = new JLabel(" ");
        treeNameLabel.setName("treeNameLabel");

        saveIcon = new JLabel("Save", blankIcon(), JLabel.LEADING);
        saveIcon.setName("saveIcon");
        saveIcon.setToolTipText("Save");
        saveIcon.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (saveIcon.isEnabled()) {
                    handleSaveIconMouseClicked(e);
                }
            }
        });
        loadIcon = new JLabel("Load", blankIcon(), JLabel.LEADING);
        loadIcon.setName("loadIcon");
        loadIcon.setToolTipText("Load");
        loadIcon.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (loadIcon.isEnabled()) {
                    handleLoadIconMousePressed(e);
                }
            }
        });

        JPanel header = new JPanel(new BorderLayout());
        treeNameLabel.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        header.add(treeNameLabel, BorderLayout.NORTH);
        header.add(toolbar, BorderLayout.SOUTH);

        JPanel side = new JPanel(new BorderLayout());
        side.add(header, BorderLayout.NORTH);
        side.add(treeView, BorderLayout.CENTER);

        placeholderPanel.setName("placeholderPanel");
        add(side, BorderLayout.WEST);
        add(placeholderPanel, BorderLayout.CENTER);
    }

    /** Puts the save and load icons into the toolbar row above the tree. */
    public void addUpperToolbar() {
        toolbar.removeAll();
        toolbar.add(saveIcon);
        toolbar.add(loadIcon);
        toolbar.revalidate();
        toolbar.repaint();
    }

    public void insertComponentIntoPlaceholderPanel(Component component) {
        placeholderPanel.removeAll();
        placeholderPanel.add(component, BorderLayout.CENTER);
        placeholderPanel.revalidate();
        placeholderPanel.repaint();
    }

    public void expandTree() {
        for (int row = 0; row < tree.getRowCount(); row++) {
            tree.expandRow(row);
        }
    }

    public void selectObject(TreePath path) {
        tree.setSelectionPath(path);
        tree.scrollPathToVisible(path);
    }

    public void setSaveEnabled(boolean enabled) {
        saveIcon.setEnabled(enabled);
    }

    public JTree getTree() {
        return tree;
    }

    public JComponent getTreeView() {
        return treeView;
    }

    /** Sets the tree's width; resetTreeSize returns to it. */
    public void resizeProgramTreeToWidth(int width) {
        treeWidth = width;
        applyTreeWidth();
    }

    public void resetTreeSize() {
        applyTreeWidth();
    }

    protected void handleSaveIconMouseClicked(MouseEvent e) {
    }

    protected void handleLoadIconMousePressed(MouseEvent e) {
    }

    private void applyTreeWidth() {
        Dimension size = treeView.getPreferredSize();
        treeView.setPreferredSize(new Dimension(treeWidth, size.height));
        treeView.revalidate();
    }

    private static ImageIcon blankIcon() {
        return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
    }
}
