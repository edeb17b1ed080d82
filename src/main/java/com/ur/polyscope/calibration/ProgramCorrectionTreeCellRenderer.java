/*
 * Renders program-correction tree cells by reusing the program tree renderer and then restyling
 * what it produces. The constructor rewrites the inherited icons in place, converting each one
 * through convertIcon into an optionally grey, brightened image on white. It keeps positionIcon
 * intact and stores a converted copy of it for waypoints that were not fixed during correction.
 * Each render call first lets the parent renderer fill in text and icon for the wrapped program
 * node, then overrides colour, font and icon according to the wrapper type.
 */
package com.ur.polyscope.calibration;

import com.ur.resources.ImageResource;
import com.ur.swing.URFontFactory;

import gui.polyscope.program.ProgramTreeCellRenderer;
import gui.program.ProgramNode;
import gui.program.WaypointNode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.RescaleOp;
import java.lang.reflect.Field;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;

public class ProgramCorrectionTreeCellRenderer extends ProgramTreeCellRenderer {

	private static final Color BORDER_SELECTION_COLOR = new Color(99, 130, 191);
	private static final Color BACKGROUND_SELECTION_COLOR = new Color(184, 207, 229);

	public final Font TOP_LEVEL_NODE_FONT = new Font(Font.DIALOG, Font.BOLD, 12);

	/**
	 * Converted copy of positionIcon's defined image, shown for waypoint nodes wrapped in
	 * NotAFixedWaypointNode.
	 */
	private Icon notFixedWaypointIcon;

	public ProgramCorrectionTreeCellRenderer(URFontFactory fontFactory, JTree tree, boolean grey, float brightenFactor) {
		super(fontFactory);

		try {
			// converting superclass icons to optionally gray, brightened versions
			for (Field field : getClass().getSuperclass().getDeclaredFields()) {
				// Only TwoStateIcon fields other than positionIcon are converted; positionIcon
				// keeps distinct defined and undefined images because key pair nodes use them to
				// show whether a position was reteached.
				if (ProgramTreeCellRenderer.TwoStateIcon.class.isAssignableFrom(field.getType()) // takes only TwoStateIcons from superclass fields
						&& !field.get(this).equals(positionIcon)) { // positionIcon has to be converted to special icon, see notFixedWaypointIcon
					TwoStateIcon icon = (TwoStateIcon) field.get(this);
					Icon convertedIcon = convertIcon(icon.getDefined(), grey, brightenFactor);
					// Both states get the same converted image, so these icons no longer differ
					// between defined and undefined.
					icon.setDefined(convertedIcon);
					icon.setUndefined(convertedIcon);
				}
			}
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		notFixedWaypointIcon = convertIcon(positionIcon.getDefined(), grey, brightenFactor); // special icon

		tree.setBackground(Color.WHITE);
		setForeground(Color.black);
		setBorderSelectionColor(BORDER_SELECTION_COLOR);
	}

	/**
	 * Creates a copy of the icon on a white background, optionally converted to gray and brightened.
	 */
	private Icon convertIcon(Icon icon, boolean grey, float brightenFactor) {
		int w = icon.getIconWidth();
		int h = icon.getIconHeight();
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice gd = ge.getDefaultScreenDevice();
		GraphicsConfiguration gc = gd.getDefaultConfiguration();
		BufferedImage image = gc.createCompatibleImage(w, h);
		Graphics2D g2d = image.createGraphics();

		g2d.setPaint(Color.WHITE);
		g2d.fillRect(0, 0, w, h);
		// Painting over a white fill makes transparent parts of the icon white in the converted
		// image.
		icon.paintIcon(null, g2d, 0, 0);

		if (grey) {
			ColorConvertOp grayOp = new ColorConvertOp(ColorSpace.getInstance(ColorSpace.CS_GRAY), null);
			image = grayOp.filter(image, null);
		}

		if (brightenFactor > 0) {
			// Each channel becomes value times brightenFactor plus 128, clamped to 0..255; with
			// factor 0.5 a channel of 100 becomes 178 and one of 255 stays 255. A factor of zero
			// or less skips this step.
			RescaleOp brightenOp = new RescaleOp(brightenFactor, 128, null);
			image = brightenOp.filter(image, null);
		}

		return new ImageIcon(image);
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {

		// The same component renders every cell, so the selection background is reset to white
		// here and switched to the blue shade only for selected cells below.
		setBackgroundSelectionColor(Color.WHITE); // @TODO: Find better way to remove grey.

		if (value instanceof RealNodeWrapperTreeNode) {
			ProgramNode realNode = ((RealNodeWrapperTreeNode) value).getRealNode();

			if (realNode != null) {

				// The parent renders the wrapped program node rather than the wrapper, so text and
				// base icon come from the program node.
				super.getTreeCellRendererComponent(tree, realNode, sel, expanded, leaf, row, hasFocus);

				if (value instanceof NotAFixedWaypointNode) { // waypoints which were not fixed in program correction: gray color and converted icon
					setForeground(Color.LIGHT_GRAY);
					if (realNode instanceof WaypointNode) {
						setIcon(notFixedWaypointIcon);
					}
				} else {

					if (sel) {
						setBackgroundSelectionColor(BACKGROUND_SELECTION_COLOR);
					}

					if (value instanceof ProgramTransKeyPairNode) {
						// Positions not reteached are italic with positionIcon's undefined image;
						// reteached ones are plain with its defined image.
						if (((ProgramTransKeyPairNode) value).isReteached() == false) {
							setFont(getFont().deriveFont(Font.ITALIC));
							setIcon(positionIcon.getUndefined());
						} else {
							setFont(getFont().deriveFont(Font.PLAIN));
							setIcon(positionIcon.getDefined());
						}
					} else {
						setFont(getFont().deriveFont(Font.PLAIN));
						setIcon(positionIcon.getDefined());
					}
				}
			} else {
				setText("Unknown: " + value.toString());
			}
		} else {
			// Nodes that wrap nothing, such as the top-level container nodes, go straight to the
			// parent's base rendering.
			super.callSuperGetTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

			if (value instanceof ProgramTransSettingsAndOverviewNode || value instanceof ProgramTransProgramContainerNode) {
				setIcon(ImageResource.programRobot());
				setFont(TOP_LEVEL_NODE_FONT);
				setText(value.toString());
			}

			if (sel) {
				setBackgroundSelectionColor(BACKGROUND_SELECTION_COLOR);
			}
		}

		return this;
	}
}
