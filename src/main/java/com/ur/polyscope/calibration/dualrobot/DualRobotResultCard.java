/*
 * Shows one calibration result as a titled panel with three rows (mean, standard and max
 * deviation), each holding a position value above a rotation value, with mm and mrad unit labels
 * beside them. The constructor builds the layout through initComponents and then collects every
 * label into one list. update rewrites the six numbers, or puts dashes in them when there is no
 * result. setResult replaces the border and recolors every label in that list green, red or black.
 * After construction the two public methods act on separate state, so they can be called in either
 * order and repeatedly, and each call fully overwrites what the last one set.
 */
package com.ur.polyscope.calibration.dualrobot;

import com.ur.polyscope.calibration.communication.CalibrationResult;
import com.ur.swing.CardPanel;
import com.ur.swing.URFontFactory;

import java.awt.Color;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import org.jdesktop.swingx.JXTitledSeparator;

@SuppressWarnings("serial")
class DualRobotResultCard extends CardPanel{

    /**
     * Shared by every card, this always prints at least one integer digit and exactly three
     * decimals, so 0.25 becomes "0.250" and -0.5 becomes "-0.500".
     */
    private static final DecimalFormat f3 = new DecimalFormat("####0.000");
    /**
     * Pixel gap between the position line and the rotation line inside each row of the vertical
     * layout.
     */
    private static final int VERTICAL_GAP = 1;
    /**
     * Used in three places: the separator text in initComponents, the border title in changeColors
     * and the panel name in the constructor.
     */
    private String title = "";
    private final URFontFactory fontFactory;
    /**
     * Filled once in the constructor and walked by changeColors, so any label missing from it
     * keeps its old color when the result changes.
     */
    private final List<JLabel> labels = new ArrayList<JLabel>();

    // Variables declaration
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    /**
     * The six labels below hold numbers and are the only ones update rewrites. The numbered labels
     * above are row captions (1, 2 and 7) and unit text (the rest), and their text is fixed in
     * initComponents.
     */
    private JLabel jLabelMaxPos;
    private JLabel jLabelMaxRot;
    private JLabel jLabelMeanPos;
    private JLabel jLabelMeanRot;
    private JLabel jLabelStdPos;
    private JLabel jLabelStdRot;
    /**
     * The card's single child. It owns the GroupLayout and the border that setResult swaps.
     */
    private JPanel jTitlePanel;

    /**
     * Creates new form DualRobotResultCard
     */
    public DualRobotResultCard(String title, URFontFactory fontFactory) {
        // title and fontFactory must be assigned before initComponents, because it reads both for
        // the separator text and for every label's font.
        this.fontFactory = fontFactory;
        this.title = title;
        initComponents();
        // Runs after initComponents because the label fields stay null until it creates them;
        // adding them earlier would fill the list with nulls and make changeColors fail.
        labels.add(jLabel1);
        labels.add(jLabel2);
        labels.add(jLabel3);
        labels.add(jLabel4);
        labels.add(jLabel5);
        labels.add(jLabel6);
        labels.add(jLabel7);
        labels.add(jLabel8);
        labels.add(jLabel9);
        
        // Value labels are included too, so a pass or fail color reaches the numbers as well as
        // the captions and units.
        labels.add(jLabelMaxPos);
        labels.add(jLabelMaxRot);
        labels.add(jLabelMeanPos);
        labels.add(jLabelMeanRot);
        labels.add(jLabelStdPos);
        labels.add(jLabelStdRot);
        
        jTitlePanel.setName(title);
    }
    
    /**
     * Updates the calibration result data
     * @param result
     */
    public void update(CalibrationResult result){
        
        // With no result, all six value labels show a single dash rather than keeping numbers from
        // an earlier call.
        if(result == null){
            String noResult = "-";
            jLabelMeanPos.setText(noResult);
            jLabelMeanRot.setText(noResult);
            jLabelStdPos.setText(noResult);
            jLabelStdRot.setText(noResult);
            jLabelMaxPos.setText(noResult);
            jLabelMaxRot.setText(noResult);
        }else{
            // Each value is scaled by 1000 before formatting so it matches the mm or mrad unit
            // label beside it, e.g. a mean position of 0.00025 becomes 0.25 and shows as "0.250".
            jLabelMeanPos.setText(f3.format(result.getMeanPos() * 1000.0));
            jLabelMeanRot.setText(f3.format(result.getMeanRot() * 1000.0));
            jLabelStdPos.setText(f3.format(result.getStdPos() * 1000.0));
            jLabelStdRot.setText(f3.format(result.getStdRot() * 1000.0));
            jLabelMaxPos.setText(f3.format(result.getMaxPos() * 1000.0));
            jLabelMaxRot.setText(f3.format(result.getMaxRot() * 1000.0));
        }
    }
    
    /**
     * Adds border to panel and changes the color of all labels
     */
    private void changeColors(Boolean result){
        
        // Black stays the color for a null result, which returns the labels to their normal look
        // after an earlier green or red call.
        Color c = Color.BLACK;
        
        // Inner padding of 2 pixels on the top, left and bottom and 4 on the right, placed between
        // the colored line and the content. Only the true and false branches use it.
        Border margin = new javax.swing.border.EmptyBorder(2, 2, 2, 4);
        if(result == null){
            // Replaces any earlier colored border with a plain titled one, so setResult(null)
            // fully undoes a previous pass or fail state.
            jTitlePanel.setBorder(BorderFactory.createTitledBorder(title));
        }else if(result){
            // Two darker() steps turn pure green into a deeper shade. The same color is then used
            // for the line, the title and the labels.
            c = Color.GREEN.darker().darker();
            jTitlePanel.setBorder(BorderFactory.createTitledBorder(new javax.swing.border.CompoundBorder(
                    BorderFactory.createLineBorder(c),margin), title));
            // The cast holds because createTitledBorder returns a TitledBorder. The title color is
            // set afterwards because that factory call takes no color argument.
            TitledBorder tmp = ((TitledBorder)jTitlePanel.getBorder());
            tmp.setTitleColor(c);
        }else{
            c = Color.RED.darker().darker();
            jTitlePanel.setBorder(BorderFactory.createTitledBorder(new javax.swing.border.CompoundBorder(
                    BorderFactory.createLineBorder(c),margin), title));
            TitledBorder tmp = ((TitledBorder)jTitlePanel.getBorder());
            tmp.setTitleColor(c);
                
        }
        
        // Covers all fifteen labels (captions, units and values), so the whole card changes color
        // together.
        for(JLabel l : labels){
            l.setForeground(c);
        }
    }
    
    /**
     * Changing the colors in the card according to result (and adding a border round the card)
     * @param result true = green, false = red and null otherwise
     */
    public void setResult(Boolean result){
        // Only delegates. true gives a dark green border and labels, false gives dark red, and
        // null gives the default border with black labels.
        changeColors(result);
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        // Every component is created before any property or layout call below, because the
        // GroupLayout groups refer to them.
        jTitlePanel = new JPanel();
        jLabel1 = new JLabel();
        jLabelMeanPos = new JLabel();
        jLabel3 = new JLabel();
        jLabelMeanRot = new JLabel();
        jLabel4 = new JLabel();
        jLabel2 = new JLabel();
        jLabel5 = new JLabel();
        jLabelStdPos = new JLabel();
        jLabelStdRot = new JLabel();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        jLabel8 = new JLabel();
        jLabelMaxPos = new JLabel();
        jLabelMaxRot = new JLabel();
        jLabel9 = new JLabel();

        // The card stacks its children vertically, and jTitlePanel is the only one added.
        setLayout(new javax.swing.BoxLayout(this, javax.swing.BoxLayout.Y_AXIS));

        jTitlePanel.add(new JXTitledSeparator(title));
        
        // Minimum, preferred and maximum heights are all 124, so inside the vertical BoxLayout the
        // panel never grows or shrinks in height. Its width can still range from 0 to 1000, with
        // 500 preferred.
        jTitlePanel.setMaximumSize(new java.awt.Dimension(1000, 124));
        jTitlePanel.setMinimumSize(new java.awt.Dimension(0, 124));
        jTitlePanel.setPreferredSize(new java.awt.Dimension(500, 124));

        // Every label gets the same small relative font from the factory, so the rows line up on a
        // common baseline size.
        jLabel1.setFont(fontFactory.getRelativeFont(URFontFactory.Size.SMALL));
        jLabel1.setText("Mean deviation");

        jLabelMeanPos.setFont(fontFactory.getRelativeFont(URFontFactory.Size.SMALL));
        // Right-aligned, so the numbers line up on their right edge next to the unit column.
        jLabelMeanPos.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        // "0" is a placeholder that update replaces; until the first update call the card shows
        // zeros rather than dashes.
        jLabelMeanPos.setText("0");

        jLabel3.setFont(fontFactory.getRelativeFont(URFontFactory.Size.SMALL));
        jLabel3.setText("mm");

        jLabelMeanRot.setFont(fontFactory.getRelativeFont(URFontFactory.Size.SMALL));
        jLabelMeanRot.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabelMeanRot.setText("0");

        jLabel4.setFont(fontFactory.getRelativeFont(URFontFactory.Size.SMALL));
        jLabel4.setText("mrad");

        jLabel2.setFont(fontFactory.getRelativeFont(URFontFactory.Size.SMALL));
        jLabel2.setText("Standard deviation");

        jLabel5.setFont(fontFactory.getRelativeFont(URFontFactory.Size.SMALL));
        jLabel5.setText("mm");

        jLabelStdPos.setFont(fontFactory.getRelativeFont(URFontFactory.Size.SMALL));
        jLabelStdPos.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabelStdPos.setText("0");

        jLabelStdRot.setFont(fontFactory.getRelativeFont(URFontFactory.Size.SMALL));
        jLabelStdRot.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabelStdRot.setText("0");

        jLabel6.setFont(fontFactory.getRelativeFont(URFontFactory.Size.SMALL));
        jLabel6.setText("mrad");

        jLabel7.setFont(fontFactory.getRelativeFont(URFontFactory.Size.SMALL));
        jLabel7.setText("Max deviation");

        jLabel8.setFont(fontFactory.getRelativeFont(URFontFactory.Size.SMALL));
        jLabel8.setText("mm");

        jLabelMaxPos.setFont(fontFactory.getRelativeFont(URFontFactory.Size.SMALL));
        jLabelMaxPos.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabelMaxPos.setText("0");

        jLabelMaxRot.setFont(fontFactory.getRelativeFont(URFontFactory.Size.SMALL));
        jLabelMaxRot.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabelMaxRot.setText("0");

        jLabel9.setFont(fontFactory.getRelativeFont(URFontFactory.Size.SMALL));
        jLabel9.setText("mrad");

        javax.swing.GroupLayout jTitlePanelLayout = new javax.swing.GroupLayout(jTitlePanel);
        jTitlePanel.setLayout(jTitlePanelLayout);
        // Each row is a sequence of caption, value column and unit column. The value columns have
        // a maximum of Short.MAX_VALUE, so they take up any extra width, while their preferred
        // widths are 40, 41 and 74.
        jTitlePanelLayout.setHorizontalGroup(
            jTitlePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jTitlePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jTitlePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jTitlePanelLayout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addGap(31, 31, 31)
                        .addGroup(jTitlePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jLabelMeanPos, javax.swing.GroupLayout.DEFAULT_SIZE, 40, Short.MAX_VALUE)
                            .addComponent(jLabelMeanRot, javax.swing.GroupLayout.DEFAULT_SIZE, 40, Short.MAX_VALUE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jTitlePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addComponent(jLabel4, javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabel3)))
                    .addGroup(jTitlePanelLayout.createSequentialGroup()
                        .addComponent(jLabel2)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jTitlePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabelStdRot, javax.swing.GroupLayout.DEFAULT_SIZE, 41, Short.MAX_VALUE)
                            .addComponent(jLabelStdPos, javax.swing.GroupLayout.DEFAULT_SIZE, 41, Short.MAX_VALUE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jTitlePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel6)
                            .addComponent(jLabel5)))
                    .addGroup(jTitlePanelLayout.createSequentialGroup()
                        .addComponent(jLabel7)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jTitlePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                            .addComponent(jLabelMaxRot, javax.swing.GroupLayout.DEFAULT_SIZE, 74, Short.MAX_VALUE)
                            .addComponent(jLabelMaxPos, javax.swing.GroupLayout.DEFAULT_SIZE, 74, Short.MAX_VALUE))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jTitlePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                            .addComponent(jLabel8)
                            .addComponent(jLabel9, javax.swing.GroupLayout.Alignment.TRAILING)))))
        );
        // Linking the widths of the six unit labels gives every unit column the same width, so the
        // right-aligned numbers in all three rows end at the same x position.
        jTitlePanelLayout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {jLabel3, jLabel4, jLabel5, jLabel6, jLabel8, jLabel9});

        // In each row the caption shares a baseline with the position value, and the rotation
        // value sits VERTICAL_GAP below it, alongside the mm and mrad labels. The fixed 14-pixel
        // gap moves the second unit label of the middle row down to the rotation line, and 15
        // pixels of padding close the panel at the bottom.
        jTitlePanelLayout.setVerticalGroup(
            jTitlePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jTitlePanelLayout.createSequentialGroup()
                .addGroup(jTitlePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jTitlePanelLayout.createSequentialGroup()
                        .addGroup(jTitlePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel1)
                            .addComponent(jLabelMeanPos))
                        .addGap(DualRobotResultCard.VERTICAL_GAP, DualRobotResultCard.VERTICAL_GAP, DualRobotResultCard.VERTICAL_GAP)
                        .addComponent(jLabelMeanRot))
                    .addGroup(jTitlePanelLayout.createSequentialGroup()
                        .addComponent(jLabel3)
                        .addGap(DualRobotResultCard.VERTICAL_GAP, DualRobotResultCard.VERTICAL_GAP, DualRobotResultCard.VERTICAL_GAP)
                        .addComponent(jLabel4)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jTitlePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jTitlePanelLayout.createSequentialGroup()
                        .addGroup(jTitlePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabelStdPos)
                            .addComponent(jLabel2))
                        .addGap(DualRobotResultCard.VERTICAL_GAP, DualRobotResultCard.VERTICAL_GAP, DualRobotResultCard.VERTICAL_GAP)
                        .addComponent(jLabelStdRot))
                    .addComponent(jLabel5)
                    .addGroup(jTitlePanelLayout.createSequentialGroup()
                        .addGap(14, 14, 14)
                        .addComponent(jLabel6)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jTitlePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel7)
                    .addGroup(jTitlePanelLayout.createSequentialGroup()
                        .addGroup(jTitlePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel8)
                            .addComponent(jLabelMaxPos))
                        .addGap(DualRobotResultCard.VERTICAL_GAP, DualRobotResultCard.VERTICAL_GAP, DualRobotResultCard.VERTICAL_GAP)
                        .addGroup(jTitlePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel9)
                            .addComponent(jLabelMaxRot))))
                .addGap(15, 15, 15))
        );

        // Adding jTitlePanel last puts the fully laid-out panel into the card's vertical
        // BoxLayout.
        add(jTitlePanel);
    }// </editor-fold>//GEN-END:initComponents

 
    
}
