/*
 * A Swing panel that lets the user choose what to export: the board as shown on screen (optionally
 * limited to the user's selected area), the diagram holding the current node, or every diagram in
 * the game. A caller first passes the game view to setSelectionOptions to preset and enable the
 * choices, then calls addSelected to feed nodes, diagrams and comments into an ExportContext
 * according to the chosen radio button. One shared ChangeListener keeps the two dependent
 * checkboxes enabled only while the option they belong to is selected. The only state is the
 * controls themselves; nothing is cached between calls.
 */
package alromex.gui.print;

import alromex.export.ExportContext;
import alromex.gui.GameView;
import alromex.gui.Utilities;
import alromex.gui.view.BoardMetrics;
import alromex.sgf.Game;
import alromex.sgf.Location;
import alromex.sgf.Node;
import alromex.sgf.view.Diagram;
import alromex.sgf.view.TextComment;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.event.ChangeListener;

/**
 * GUI Panel to select diagram in the AlroMex a diagram tree or area.
 */
public class ExportDiagramSelection extends JPanel {
    
    /** Creates new form ExportDiagramSelection */
    public ExportDiagramSelection() {
        // Builds the controls with the current-diagram option selected and the selected-area
        // checkbox disabled.
        initComponents();
    } 
   
    // ------------------------------------------------------------------
    // User interface handling and component initialisation
    // ------------------------------------------------------------------
    
    /**
     * Listener for interactive actions on components.
     */
    private class FormListener implements ChangeListener{
        /**
         * Radio buttons send ChangeEvents for rollover and press as well as selection, so this
         * runs often; the handler just recomputes enablement from the current selection, so
         * repeated events do no harm.
         */
        public void stateChanged(javax.swing.event.ChangeEvent evt) {
            if (evt.getSource() == printScreenBoard) {
                selectionGroupChanged(evt);
            } else if (evt.getSource() == printCurrent) {
                selectionGroupChanged(evt);
            } else if (evt.getSource() == printAllDiagrams) {
                selectionGroupChanged(evt);
            }
        }
    }
    
    /**
     * Action when the selection of diagram to print as changed.
     * @param evt diagram selection changes.
     */
    private void selectionGroupChanged(javax.swing.event.ChangeEvent evt) {
        // The area checkbox belongs to the screen-board option, and the comments checkbox belongs
        // to the two diagram options, so each is enabled only while its option is selected.
        printSelectedArea.setEnabled(printScreenBoard.isSelected()); 
        boolean diagramSelection = printCurrent.isSelected() || printAllDiagrams.isSelected();        
        printComments.setEnabled(diagramSelection);
    }
    
    /**
     * This method is called from within the constructor to
     * initialise the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // The ButtonGroup makes the three radio buttons mutually exclusive; the two checkboxes
        // stay outside it and toggle independently.
        PrintTypeGroup = new javax.swing.ButtonGroup();
        printScreenBoard = new javax.swing.JRadioButton();
        printSelectedArea = new javax.swing.JCheckBox();
        printCurrent = new javax.swing.JRadioButton();
        printAllDiagrams = new javax.swing.JRadioButton();
        printComments = new javax.swing.JCheckBox();
        FormListener formListener = new FormListener();
        
        setLayout(new java.awt.GridBagLayout());
        
        printScreenBoard.setText(Utilities.getString("alromex/text/EditText", "EXPORT_AREA_SCREEN"));
        PrintTypeGroup.add(printScreenBoard);
        // Null sizes make the layout use the sizes computed by the look and feel.
        printScreenBoard.setMaximumSize(null);
        printScreenBoard.setMinimumSize(null);
        printScreenBoard.setPreferredSize(null);
        printScreenBoard.addChangeListener(formListener);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        // Radio buttons are inset 11 pixels, while the checkboxes below use 28, so each checkbox
        // appears nested under its option.
        gridBagConstraints.insets = new Insets(0, 11, 0, 11);
        add(printScreenBoard, gridBagConstraints);
        
        printSelectedArea.setText(Utilities.getString("alromex/text/EditText", "EXPORT_AREA_SELECTED_AREA"));
        // Starts disabled because the default option is the current diagram, and the listener is
        // not yet called for that initial state.
        printSelectedArea.setEnabled(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 28, 0, 28);
        add(printSelectedArea, gridBagConstraints);
        
        // Set before the listener is added, so no event fires here; the comments checkbox keeps
        // its default enabled state, which matches this option.
        printCurrent.setSelected(true);
        printCurrent.setText(Utilities.getString("alromex/text/EditText", "EXPORT_AREA_CURRENT_DIAGRAM"));
        PrintTypeGroup.add(printCurrent);
        printCurrent.addChangeListener(formListener);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 11, 0, 11);
        add(printCurrent, gridBagConstraints);
        
        printAllDiagrams.setText(Utilities.getString("alromex/text/EditText", "EXPORT_AREA_ALL_DIAGRAMS"));
        PrintTypeGroup.add(printAllDiagrams);
        printAllDiagrams.addChangeListener(formListener);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 11, 0, 11);
        add(printAllDiagrams, gridBagConstraints);
        
        printComments.setText(Utilities.getString("alromex/text/EditText", "EXPORT_AREA_COMMENTS"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(0, 28, 0, 28);
        add(printComments, gridBagConstraints);
        
    }//GEN-END:initComponents



    
    // ------------------------------------------------------------------
    // Selection handling
    // ------------------------------------------------------------------

    /**
     * Determine the options to be active depending on current user selection
     */
    public void setSelectionOptions(GameView gameView) {

        // Check if there is something selected
        boolean selectedAreaOk = gameView.getUserSelectedArea() != null;
        // The area checkbox is ticked and enabled to match whether the view reports a selected
        // area. When there is one, the screen-board option is also chosen so that the area will be
        // used.
        printSelectedArea.setSelected(selectedAreaOk);
        printSelectedArea.setEnabled(selectedAreaOk);
        if (selectedAreaOk) {
            // Selecting this button fires the listener, which updates both dependent checkboxes.
            printScreenBoard.setSelected(true);
        }

        // If Node is located in a figure, then propose to print
        if (gameView.getGame().isInFigure(gameView.getCurrentNode())) {
            printCurrent.setEnabled(true);
        } else {
            printScreenBoard.setSelected(true);
            printCurrent.setEnabled(false);
        }    
    }

    /**
     * Add the selected diagrams to the export generator.
     * @param gameView view of the diagram
     * @param met   units conversions
     * @param printGen  receiver of the generated diagram.
     */
    public void addSelected(GameView gameView, BoardMetrics met, ExportContext printGen) {
        // Exactly one radio button is selected, so one of these three branches runs; the final
        // else handles the screen-board option.
        if (printAllDiagrams.isSelected()) {

            // Loop on all nodes, adding diagrams at figure starts only.
            Game g = gameView.getGame();
            // The reading-order iterator yields Locations, and only those that are Nodes are
            // handled. Every node is added in game order, and a diagram and its comments are
            // inserted right after each node that starts a figure.
            Iterator iter = g.getReadingOrderIterator();
            while (iter.hasNext()) {
                Location loc = (Location) iter.next();
                if (loc instanceof Node) {
                    Node n = (Node) loc;
                    printGen.addNode(n);
                    if (g.isFigureStart(n) ) {
                        // The comments checkbox tells the diagram whether to collect text
                        // comments. Those comments are then added after the diagram, and a null
                        // list is skipped.
                        Diagram d = gameView.getPrintDiagram(n,printComments.isSelected());
                        printGen.addDiagram(n ,d, met);
                        ArrayList cmt = d.getComments();
                        if (cmt != null) {
                            for (int ct = 0; ct < cmt.size(); ct++) {
                                TextComment txt = (TextComment) cmt.get(ct);
                                printGen.addComment(txt);
                            }
                        }
                    }
                }
            }

        } else if (printCurrent.isSelected()) {

            // Add first the nodes of the diagram with comments.
            Node n = gameView.getGame().findFigureStart(gameView.getCurrentNode());
            // The diagram is built from the start of the figure holding the current node, not from
            // the current node itself.
            Diagram d = gameView.getPrintDiagram(n, printComments.isSelected());
            printGen.addNode(n);                
            printGen.addDiagram(n, d, met);
            ArrayList cmt = d.getComments();
            if (cmt != null) {
                for (int ct = 0; ct < cmt.size(); ct++) {
                    TextComment txt = (TextComment) cmt.get(ct);
                    // Comments are added in list order. When a comment belongs to a different node
                    // than the one last added, that node is added first. For example, comments on
                    // nodes A, A, B give: start node, diagram, A (if not the start), comment,
                    // comment, B, comment.
                    if (n != txt.getNode()) {
                        n = txt.getNode();
                        printGen.addNode(n);
                    }
                    printGen.addComment(txt);
                }
            }
        } else {
            // The screen-board option exports the diagram as displayed. It passes the user's
            // selected area when the checkbox is ticked, or null for the full board, and adds no
            // comments.
            Node n = gameView.getCurrentNode();
            printGen.addNode(n);
            if (printSelectedArea.isSelected()) {
                printGen.addDiagram(n, gameView.getDisplayedDiagram(gameView.getUserSelectedArea()), met);
            } else {
                printGen.addDiagram(n, gameView.getDisplayedDiagram(null), met);
            }
        }
    }
    
   
    
    //  Variables declaration - do not modify

    /** Print Type Buttons Group. */
    private javax.swing.ButtonGroup PrintTypeGroup;
    /** Print the board as displayed on screen. */
    private javax.swing.JRadioButton printScreenBoard;
    /** Print selected area */
    private javax.swing.JCheckBox printSelectedArea;
    /** Print current Diagram. */
    private javax.swing.JRadioButton printCurrent;
    /** Print all Diagrams. */
    private javax.swing.JRadioButton printAllDiagrams;
    /** Print text comments for diagrams */
    private javax.swing.JCheckBox printComments;
}
