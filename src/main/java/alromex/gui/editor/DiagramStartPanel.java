/*
 * Swing panel for editing the settings of a figure (a ValueFigure): its title, move-number
 * printing, removal of captured stones, moves shown from before the diagram, the print area and
 * the detail elements. putNewValue loads one value, or an array of values, into the controls and
 * the two subpanels. applyToValue writes the controls back into a value. Settings held in tristate
 * check boxes are only written when they are not in the don't-care state, so values that differ
 * across a multi-value edit stay as they are. Print-area actions and area-selection events call
 * updatePreview. updatePreview rebuilds a preview diagram only after setContext has supplied a
 * GameView.
 */
package alromex.gui.editor;

import alromex.gui.GameView;
import alromex.gui.UserSelectionEvent;
import alromex.gui.UserSelectionListener;
import alromex.gui.editField.FormatField;
import alromex.gui.editField.TriState;
import alromex.gui.editField.TristateCheckBox;
import alromex.sgf.BoardArea;
import alromex.sgf.Game;
import alromex.sgf.Node;
import alromex.sgf.property.ValueFigure;
import alromex.sgf.view.Diagram;
import alromex.sgf.view.DiagramElements;

import java.util.List;

import javax.swing.JCheckBox;

/**
 * This class implements the "Create Figure" dialog. It contains tab panels with other subpanels.
 */

public class DiagramStartPanel extends BaseDialogContentPanel implements BaseDialogMultiContent, UserSelectionListener {
    /**
     * Set through setEditDefaultDiagram; when true the print-area tab is disabled.
     */
    private boolean editDefaultDiagram;
    /**
     * Game view and start node given by setContext; updatePreview does nothing while the view is
     * null, so the constructor's own putNewValue call builds no preview.
     */
    private GameView contextView;
    private Node contextNode;

    /**
     * Object returned by clone() of the last loaded value; updatePreview writes the current
     * control state into it, so the preview can change without touching the value passed to
     * putNewValue.
     */
    private ValueFigure previewFigure;
    /**
     * Diagram handed to the area panel for display; reset to null on each updatePreview and stays
     * null when there is no context node.
     */
    private Diagram previewDiagram;
    
    /** Creates new form DiagramStartPanel */
    public DiagramStartPanel() {
        // Must run first: the three tabs only exist after initComponents, and indices 0, 1 and 2
        // follow the order in which it adds Numbering, Area and Detail.
        initComponents();  
        TabbedEditingPanel.setTitleAt(0, EditUtil.getString("CF_TAB_NUMBERING"));
        TabbedEditingPanel.setTitleAt(1, EditUtil.getString("CF_TAB_PRINT_AREA"));
        TabbedEditingPanel.setTitleAt(2, EditUtil.getString("CF_TAB_PRINT_DETAILS"));
        // Lets a change of the marked board area reach SelectionModified below.
        areaPanel.getSelection().addUserSelectionListener(this);
        // Fills every control from a fresh ValueFigure so the panel has consistent defaults before
        // any real value is loaded.
        putNewValue(new ValueFigure(true));
    }
    
    /**
     * When the user marks a non-empty area, the "selected part" option is switched on and the
     * preview is rebuilt. setSelected on a radio button does not fire an ActionEvent, so the
     * explicit updatePreview call is needed. Clearing the area to empty changes neither the radio
     * choice nor the preview.
     */
    public void SelectionModified(UserSelectionEvent evt) {
        if (!areaPanel.getSelection().getArea().isEmpty()) {
            UseSelectedBoard.setSelected(true);
            updatePreview();
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // Builds every control, both GroupLayout tabs and the outer GridBagLayout; the tab titles
        // added here are placeholders replaced by the constructor.
        NumberingGroup = new javax.swing.ButtonGroup();
        PrintAreaGroup = new javax.swing.ButtonGroup();
        OperationTypeGroup = new javax.swing.ButtonGroup();
        pastMoveGroup = new javax.swing.ButtonGroup();
        jLabel1 = new javax.swing.JLabel();
        DiagramName = new javax.swing.JTextField();
        TabbedEditingPanel = new javax.swing.JTabbedPane();
        NumberingTab = new javax.swing.JPanel();
        ShowNumbersButton = new TristateCheckBox(false);
        RemoveCapturedButton = new TristateCheckBox(false);
        numberingPanel = new MoveNumberingPanel();
        pastMovesCheckBox = new TristateCheckBox(false);
        pastMoveCountRadioButton = new javax.swing.JRadioButton();
        pastFromDiagramRadioButton = new javax.swing.JRadioButton();
        pastMovesFormatField = new FormatField();
        AreaTab = new javax.swing.JPanel();
        KeepPrintArea = new javax.swing.JRadioButton();
        UseWholeBoard = new javax.swing.JRadioButton();
        UseSelectedBoard = new javax.swing.JRadioButton();
        areaPanel = new AreaSelectPanel();
        DetailTab = new javax.swing.JPanel();
        elementsPanel = new DiagramElementsPanel();

        // One shared listener routes each action event to its handler by comparing the event
        // source.
        FormListener formListener = new FormListener();

        setLayout(new java.awt.GridBagLayout());

        jLabel1.setText(EditUtil.getString("CF_DIAGRAM_TITLE"));
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 0, 5);
        add(jLabel1, gridBagConstraints);

        // Default title only; initNewValue overwrites it with the loaded value's title.
        DiagramName.setText("Figure");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(5, 0, 0, 5);
        add(DiagramName, gridBagConstraints);

        TabbedEditingPanel.setAlignmentX(0.0F);
        TabbedEditingPanel.setAlignmentY(0.0F);
        NumberingTab.setBorder(javax.swing.BorderFactory.createTitledBorder(EditUtil.getString("CF_START_NUMBER_TITLE")));
        NumberingTab.setAlignmentX(0.0F);
        NumberingTab.setAlignmentY(0.0F);
        ShowNumbersButton.setSelected(true);
        ShowNumbersButton.setText(EditUtil.getString("CF_PRINT_NUMBERS"));

        RemoveCapturedButton.setText(EditUtil.getString("CF_REMOVE_CAPTURED"));

        // Unlike the other labels, these texts are read through Utilities.getString with an
        // explicit bundle name.
        pastMovesCheckBox.setText(alromex.gui.Utilities.getString("alromex/text/EditText", "CF_PREDIAGRAM_MOVES"));
        pastMovesCheckBox.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        pastMovesCheckBox.setMargin(new java.awt.Insets(0, 0, 0, 0));
        pastMovesCheckBox.addActionListener(formListener);

        pastMoveGroup.add(pastMoveCountRadioButton);
        pastMoveCountRadioButton.setSelected(true);
        pastMoveCountRadioButton.setText(alromex.gui.Utilities.getString("alromex/text/EditText", "CF_PREDIAGRAM_NUMBER"));
        pastMoveCountRadioButton.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // The pre-diagram radio buttons and the count field start disabled;
        // pastMovesCheckBoxActionPerformed enables them when the check box is selected.
        pastMoveCountRadioButton.setEnabled(false);
        pastMoveCountRadioButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        pastMoveCountRadioButton.addActionListener(formListener);

        pastMoveGroup.add(pastFromDiagramRadioButton);
        pastFromDiagramRadioButton.setText(alromex.gui.Utilities.getString("alromex/text/EditText", "CF_PREDIAGRAM_DIAGRAM"));
        pastFromDiagramRadioButton.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        pastFromDiagramRadioButton.setDoubleBuffered(true);
        pastFromDiagramRadioButton.setEnabled(false);
        pastFromDiagramRadioButton.setMargin(new java.awt.Insets(0, 0, 0, 0));
        pastFromDiagramRadioButton.addActionListener(formListener);

        pastMovesFormatField.setColumns(4);
        // Starts at 1 and accepts integers only; applyToValue reads it through
        // getValue().intValue().
        pastMovesFormatField.setText("1");
        pastMovesFormatField.setEnabled(false);
        pastMovesFormatField.setIntValueOnly(true);

        org.jdesktop.layout.GroupLayout NumberingTabLayout = new org.jdesktop.layout.GroupLayout(NumberingTab);
        NumberingTab.setLayout(NumberingTabLayout);
        NumberingTabLayout.setHorizontalGroup(
            NumberingTabLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(NumberingTabLayout.createSequentialGroup()
                .addContainerGap()
                .add(NumberingTabLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(NumberingTabLayout.createSequentialGroup()
                        .add(17, 17, 17)
                        .add(NumberingTabLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(pastFromDiagramRadioButton)
                            .add(NumberingTabLayout.createSequentialGroup()
                                .add(pastMoveCountRadioButton)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(pastMovesFormatField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))))
                    .add(RemoveCapturedButton)
                    .add(ShowNumbersButton))
                .addContainerGap(140, Short.MAX_VALUE))
            .add(numberingPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 438, Short.MAX_VALUE)
            .add(NumberingTabLayout.createSequentialGroup()
                .addContainerGap()
                .add(pastMovesCheckBox)
                .addContainerGap(220, Short.MAX_VALUE))
        );
        NumberingTabLayout.setVerticalGroup(
            NumberingTabLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(NumberingTabLayout.createSequentialGroup()
                .add(ShowNumbersButton)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(RemoveCapturedButton)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pastMovesCheckBox)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(NumberingTabLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(pastMoveCountRadioButton)
                    .add(pastMovesFormatField, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pastFromDiagramRadioButton)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(numberingPanel, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 215, Short.MAX_VALUE))
        );
        // Numbering tab is index 0; "jPanel7" is replaced by the constructor's setTitleAt.
        TabbedEditingPanel.addTab("jPanel7", null, NumberingTab, "");

        AreaTab.setBorder(javax.swing.BorderFactory.createTitledBorder(EditUtil.getString("CF_PRINT_AREA_TITLE")));
        AreaTab.setAlignmentX(0.0F);
        AreaTab.setAlignmentY(0.0F);
        PrintAreaGroup.add(KeepPrintArea);
        KeepPrintArea.setSelected(true);
        KeepPrintArea.setText(EditUtil.getString("CF_KEEP_PRINT_AREA"));
        KeepPrintArea.addActionListener(formListener);

        PrintAreaGroup.add(UseWholeBoard);
        UseWholeBoard.setText(EditUtil.getString("CF_USE_WHOLE_BOARD"));
        UseWholeBoard.addActionListener(formListener);

        PrintAreaGroup.add(UseSelectedBoard);
        UseSelectedBoard.setText(EditUtil.getString("CF_USE_SELECTED_PART"));
        UseSelectedBoard.addActionListener(formListener);

        org.jdesktop.layout.GroupLayout AreaTabLayout = new org.jdesktop.layout.GroupLayout(AreaTab);
        AreaTab.setLayout(AreaTabLayout);
        AreaTabLayout.setHorizontalGroup(
            AreaTabLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(AreaTabLayout.createSequentialGroup()
                .add(AreaTabLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(AreaTabLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(AreaTabLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(UseWholeBoard)
                            .add(KeepPrintArea)
                            .add(UseSelectedBoard)))
                    .add(AreaTabLayout.createSequentialGroup()
                        .add(29, 29, 29)
                        .add(areaPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 277, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(132, Short.MAX_VALUE))
        );
        AreaTabLayout.setVerticalGroup(
            AreaTabLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(AreaTabLayout.createSequentialGroup()
                .add(UseWholeBoard)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(KeepPrintArea)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(UseSelectedBoard)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(areaPanel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 247, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Print-area tab is index 1, the one setEditDefaultDiagram enables or disables.
        TabbedEditingPanel.addTab("jPanel8", null, AreaTab, "");

        DetailTab.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
        DetailTab.setBorder(javax.swing.BorderFactory.createTitledBorder(EditUtil.getString("CF_PRINT_DETAILS")));
        DetailTab.setAlignmentX(0.0F);
        DetailTab.setAlignmentY(0.0F);
        DetailTab.add(elementsPanel);
        // Detail tab is index 2 and holds only the elements subpanel.
        TabbedEditingPanel.addTab("jPanel1", null, DetailTab, "");

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(TabbedEditingPanel, gridBagConstraints);

    }//GEN-END:initComponents

    /**
     * Dispatches by identity of the source component; sources not listed here are ignored.
     */
    private class FormListener implements java.awt.event.ActionListener {
        FormListener() {}
        public void actionPerformed(java.awt.event.ActionEvent evt) {
            if (evt.getSource() == DiagramStartPanel.this.pastMovesCheckBox) {
                DiagramStartPanel.this.pastMovesCheckBoxActionPerformed(evt);
            }
            else if (evt.getSource() == DiagramStartPanel.this.pastMoveCountRadioButton) {
                DiagramStartPanel.this.pastMoveCountRadioButtonActionPerformed(evt);
            }
            else if (evt.getSource() == DiagramStartPanel.this.pastFromDiagramRadioButton) {
                DiagramStartPanel.this.pastFromDiagramRadioButtonActionPerformed(evt);
            }
            else if (evt.getSource() == DiagramStartPanel.this.KeepPrintArea) {
                DiagramStartPanel.this.KeepPrintAreaActionPerformed(evt);
            }
            else if (evt.getSource() == DiagramStartPanel.this.UseWholeBoard) {
                DiagramStartPanel.this.UseWholeBoardActionPerformed(evt);
            }
            else if (evt.getSource() == DiagramStartPanel.this.UseSelectedBoard) {
                DiagramStartPanel.this.UseSelectedBoardActionPerformed(evt);
            }
        }
    }

    /**
     * Each of the three print-area options only triggers a preview rebuild; the choice itself is
     * read later by applyArea.
     */
    private void UseSelectedBoardActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_UseSelectedBoardActionPerformed
        updatePreview();
    }//GEN-LAST:event_UseSelectedBoardActionPerformed

    private void UseWholeBoardActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_UseWholeBoardActionPerformed
        updatePreview();
    }//GEN-LAST:event_UseWholeBoardActionPerformed

    private void KeepPrintAreaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_KeepPrintAreaActionPerformed
        updatePreview();
    }//GEN-LAST:event_KeepPrintAreaActionPerformed

    /**
     * The count field is usable only while the "number of moves" option is chosen, so both radio
     * handlers apply the same rule.
     */
    private void pastFromDiagramRadioButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_pastFromDiagramRadioButtonActionPerformed
        pastMovesFormatField.setEnabled(pastMoveCountRadioButton.isSelected());
    }//GEN-LAST:event_pastFromDiagramRadioButtonActionPerformed

    private void pastMoveCountRadioButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_pastMoveCountRadioButtonActionPerformed
        pastMovesFormatField.setEnabled(pastMoveCountRadioButton.isSelected());
    }//GEN-LAST:event_pastMoveCountRadioButtonActionPerformed

    /**
     * Also called with a null event by initNewValue to sync enabled states after loading; the
     * event is never read. Both radios follow the check box, and the field needs the check box and
     * the count option together.
     */
    private void pastMovesCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_pastMovesCheckBoxActionPerformed
        boolean enable = pastMovesCheckBox.isSelected();
        pastFromDiagramRadioButton.setEnabled(enable);
        pastMoveCountRadioButton.setEnabled(enable);
        pastMovesFormatField.setEnabled(enable && pastMoveCountRadioButton.isSelected());
    }//GEN-LAST:event_pastMovesCheckBoxActionPerformed

    /** Closes the dialog */
    private void closeDialog(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_closeDialog
    }//GEN-LAST:event_closeDialog
    
    /**
     * Tristate mode is switched on only for multi-value editing, where a third don't-care state
     * can show that the values disagree.
     */
    private void enableTristate(boolean ena) {
        ((TristateCheckBox)RemoveCapturedButton).setEnableTriState(ena);
        ((TristateCheckBox)ShowNumbersButton).setEnableTriState(ena);
        ((TristateCheckBox)pastMovesCheckBox).setEnableTriState(ena);
    }
    
    /**
     * Marks the box don't-care when a value's flag differs from what the box shows. Example:
     * RemoveCaptured values true, false, true; the box is loaded from the first as selected, so
     * the second value switches it to don't-care.
     */
    private void mergeSelected(JCheckBox box, boolean state) {
        if (box.isSelected() != state)
            ((TristateCheckBox)box).setState(TriState.TRI_DONT_CARE);
    }
    
    /**
     * Returns false for a null or don't-care state, which makes applyToValue leave that setting of
     * the target value unchanged.
     */
    private boolean fixedValue(JCheckBox box) {
        TriState state = ((TristateCheckBox)box).getState();
        return (state == null || state == TriState.TRI_DONT_CARE) ? false : true;
    }

    /**
     * Whole board: only the show-whole-board flag is set true. Keep: the view is cleared to null.
     * Selected part: the marked areas become the visible area. Choosing the selected part with no
     * marked area falls back to the keep behaviour.
     */
    private void applyArea(ValueFigure value) {
        boolean allBoard = UseWholeBoard.isSelected();
        boolean keepArea = KeepPrintArea.isSelected();
        
        if (UseSelectedBoard.isSelected() && areaPanel.getAreas().isEmpty())
            keepArea = true;
        
        value.setShowWholeBoard(allBoard);
        if (!allBoard) {
            if (keepArea)
                value.setView(null);
            else if (UseSelectedBoard.isSelected()) {
                areaPanel.getAreas();
                value.setVisibleArea(areaPanel.getAreas());
            }
        } 
    }
    
    // methods for the dialog
    public Object applyToValue(Object val) {
        // Anything other than a ValueFigure, including null, gives null and changes nothing.
        if (val == null || !(val instanceof ValueFigure))
            return null;
        ValueFigure value = (ValueFigure)val;
        if (fixedValue(ShowNumbersButton)) {
            value.setShowNumbers(ShowNumbersButton.isSelected());
        }
        // Both pre-diagram settings are cleared before one is set, so at most one is active.
        // Example: box selected, count option chosen, field 5 gives includePastMoves 5 with
        // includePastToDiagram false. An empty field or an unselected box leaves both cleared.
        if (fixedValue(pastMovesCheckBox)) {
            value.setIncludePastMoves(null);
            value.setIncludePastToDiagram(false);
            if (pastMovesCheckBox.isSelected()) {
                if (pastFromDiagramRadioButton.isSelected())
                    value.setIncludePastToDiagram(true);
                else if (pastMoveCountRadioButton.isSelected()
                         && pastMovesFormatField.getValue() != null) {
                    value.setIncludePastMoves(new Integer(
                              pastMovesFormatField.getValue().intValue()));
                }
            }
        }
        // The elements subpanel writes into the DiagramElements object owned by the value.
        elementsPanel.applyToValue(value.getElements());                        
        // The title has no don't-care state, so in a multi-value edit every value receives the
        // same text.
        value.setDiagramTitle(DiagramName.getText());
        
        if (fixedValue(RemoveCapturedButton))
            value.setRemoveCaptured(RemoveCapturedButton.isSelected());
        // Numbering and area settings are applied last, after the check-box settings.
        numberingPanel.applyToValue(value);
        applyArea(value);
        // Returns the same object that was passed in, now modified.
        return val;
    }
    
    /** 
     * Rebuilds the preview diagram for the context node and passes it to the area panel.
     */
    private void updatePreview() {
        // Could be when the dialog is build, but just to be sure...
        if (contextView == null)
            return;
        
        // Cleared first so a missing context node leaves the area panel with no diagram.
        previewDiagram = null;        
        if (contextNode != null) {
            Game g = contextView.getGame();
            // The diagram runs from the context node to the end of its figure. When no figure end
            // is found, the last node of the linear sequence from the context node is used.
            Node endNode = g.findFigureEnd(contextNode);
            
            if (endNode == null) {
                // no figure end found, use the last node of the sequence
                List l = g.getLinearSequence(contextNode, null);
                endNode = (Node)l.get(l.size() - 1);
            }
            // Copies the current control state into previewFigure so the preview reflects unsaved
            // edits.
            this.applyToValue(previewFigure);
            previewDiagram = GameView.getPreviewDiagram(g, previewFigure, true, 
                    contextNode, endNode, false);
        } else if (previewDiagram != null) {
            // if we have only the diagram, set the current print areas.
            previewDiagram.setPrintBounds(areaPanel.getAreas());
            previewDiagram.applyPrintBounds(UseSelectedBoard.isSelected() &&
                    !areaPanel.getAreas().isEmpty());
        }
        // Passed even when null, which clears the diagram shown by the area panel.
        areaPanel.setDiagram(previewDiagram);
    }
        
    /**
     * Loads one value into this panel's own controls; the subpanels are loaded by the putNewValue
     * callers.
     */
    private void initNewValue(ValueFigure value) {
        ShowNumbersButton.setSelected(value.isShowNumbers());
        DiagramName.setText(value.getDiagramTitle());
        RemoveCapturedButton.setSelected(value.isRemoveCaptured());
        // The check box is selected if either pre-diagram mode is set on the value.
        pastMovesCheckBox.setSelected(value.isIncludePastToDiagram() || 
                (value.getIncludePastMoves() != null));
        pastFromDiagramRadioButton.setSelected(value.isIncludePastToDiagram());
        pastMoveCountRadioButton.setSelected(value.getIncludePastMoves() != null);
        // Syncs the enabled states of the radios and the count field to the flags just loaded.
        pastMovesCheckBoxActionPerformed(null);
        // The count field shows 1 when the value carries no move count.
        if (value.getIncludePastMoves() != null)
            pastMovesFormatField.setValue(value.getIncludePastMoves());
        else
            pastMovesFormatField.setValue(new Integer(1));
        
        // Radio priority: whole board first, then selected part when a visible area exists,
        // otherwise keep.
        boolean wholeBoard = value.getShowWholeBoard();
        if (wholeBoard) {
            UseWholeBoard.setSelected(true);
        } else if (value.getVisibleArea() != null) {
            UseSelectedBoard.setSelected(true);
        } else {
            KeepPrintArea.setSelected(true);
            areaPanel.setAreas(value.getVisibleArea());
        }
        // The preview works on this clone so updatePreview never writes into the loaded value.
        previewFigure = (ValueFigure)value.clone();
        BoardArea area = previewFigure.getVisibleArea();
        // Only a non-empty visible area is shown as marked; otherwise the area panel selection is
        // cleared.
        if (area != null && !area.isEmpty())
            areaPanel.setAreas(area);
        else
            areaPanel.setAreas(null);
        
        updatePreview();
    }
    
    /**
     * Single-value load: tristate is switched off so every box holds a plain on or off state. A
     * non-ValueFigure argument throws ClassCastException at the cast.
     */
    public void putNewValue(Object val) {
        enableTristate(false);
        ValueFigure value = (ValueFigure)val;
        elementsPanel.putNewValue(value.getElements());
        numberingPanel.putNewValue(value);
        initNewValue(value);
    }

    /**
     * Multi-value load: the first value fills the controls while tristate is still in its previous
     * mode, then tristate is enabled and each value is merged into the three check boxes. The
     * radio buttons, count field, title and print area show the first value only. An empty array
     * throws at value[0].
     */
    public void putNewValue(Object[] val) {
        ValueFigure[] value = (ValueFigure[])val;
        initNewValue(value[0]);
        enableTristate(true);
        DiagramElements[] elem = new DiagramElements[value.length];
        for (int ct = 0; ct < value.length; ct++) {
            elem[ct] = value[ct].getElements();
            mergeSelected(RemoveCapturedButton, value[ct].isRemoveCaptured());
            mergeSelected(ShowNumbersButton, value[ct].isShowNumbers());
            mergeSelected(pastMovesCheckBox, value[ct].isIncludePastToDiagram() || 
                    (value[ct].getIncludePastMoves() != null));
        }
        // Both subpanels receive all values so they can merge their own settings.
        elementsPanel.putNewValue(elem);
        numberingPanel.putNewValue(value);
    }

    /**
     * Reports the flag set by setEditDefaultDiagram.
     */
    public boolean isEditDefaultDiagram() {
        return this.editDefaultDiagram;
    }

    /* When the dialog works with the default diagram, some elements are not available.
     */
    public void setEditDefaultDiagram(boolean editDefaultDiagram) {
        // Index 1 is the print-area tab, so a default diagram cannot be given a print area here.
        this.editDefaultDiagram = editDefaultDiagram;
        TabbedEditingPanel.setEnabledAt(1, !editDefaultDiagram);
    }

    /**
     * Dialog caption text read from the same resource bundle as the labels.
     */
    public String getDialogTitle() {
        return EditUtil.getString("CF_CAP");
    }
    
    /**
     * Stores the context only; the preview is rebuilt on the next initNewValue or area action, not
     * here.
     */
    public void setContext(GameView view, Node n) {
        contextView = view;
        contextNode = n;
    }
        
    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JCheckBox RemoveCapturedButton;
    private javax.swing.JTextField DiagramName;
    private javax.swing.JRadioButton pastMoveCountRadioButton;
    /**
     * The three check-box fields are declared as JCheckBox but created as TristateCheckBox; the
     * casts in enableTristate, mergeSelected and fixedValue depend on that.
     */
    private javax.swing.JCheckBox ShowNumbersButton;
    private javax.swing.ButtonGroup pastMoveGroup;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel DetailTab;
    private javax.swing.JCheckBox pastMovesCheckBox;
    private javax.swing.ButtonGroup PrintAreaGroup;
    private javax.swing.ButtonGroup OperationTypeGroup;
    private javax.swing.ButtonGroup NumberingGroup;
    private javax.swing.JPanel NumberingTab;
    private javax.swing.JTabbedPane TabbedEditingPanel;
    private javax.swing.JRadioButton pastFromDiagramRadioButton;
    private javax.swing.JRadioButton KeepPrintArea;
    private javax.swing.JRadioButton UseSelectedBoard;
    private javax.swing.JPanel AreaTab;
    private javax.swing.JRadioButton UseWholeBoard;
    private alromex.gui.editField.FormatField pastMovesFormatField;
    private AreaSelectPanel areaPanel;
    private DiagramElementsPanel elementsPanel;
    private MoveNumberingPanel numberingPanel;
    // End of variables declaration//GEN-END:variables

    public String getDialogHelpID() {
        // Help-system key for this dialog; it is not a user-visible text, so it is not localized.
        return "alromex.dialogs.editdiagram"; //NOI18N
    }
    
}
