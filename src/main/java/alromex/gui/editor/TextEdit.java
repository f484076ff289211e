/*
 * Edits one text property (the textId key, "C" by default) of the game view's current node in a
 * multi-line text area. Node changes, game swaps and game modifications reload the area through
 * updateText. Typing is counted by the document listener and written back through textChanged on
 * the eleventh edit, on focus loss, or when the view signals that editing stopped.
 * commentUpdateLock stops reloads and write-backs from re-entering each other, because writing to
 * the node fires gameModified and reloading fires document events. setGameView must be called
 * before anything is shown or saved.
 */
package alromex.gui.editor;

import alromex.gui.GameView;
import alromex.sgf.FamilyDef;
import alromex.sgf.FamilyValue;
import alromex.sgf.Game;
import alromex.sgf.GameChangeEvent;
import alromex.sgf.GameChangeListener;
import alromex.sgf.Node;
import alromex.sgf.PropertyDef;
import alromex.sgf.PropertyFactory;
import alromex.sgf.StopEditEvent;
import alromex.sgf.StopEditListener;
import alromex.sgf.property.FamilyComment;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.SortedMap;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * this is the comment text edit component
 */
public class TextEdit extends JPanel implements GameChangeListener, DocumentListener {
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JScrollPane CommentScroll;
    private JTextArea CommentText;
    private JPanel jPanel1;
    private JLabel titleText;
    // End of variables declaration//GEN-END:variables
    
    private GameView gameView;
    /**
     * The game this panel is registered on as a change listener; setGame keeps that registration
     * in step with this field.
     */
    private Game game;

    
    // this is the family which is used
    private FamilyDef family = FamilyComment.getFamilyComment();
    
    // this is the id which this panel edits comment, title, event etc.
    private String textId = "C";
    
    // hide panel if no text
    private boolean autoHide = false;
    
    
    /**
     * this is the listener to game changes
     */
    public void gameModified(GameChangeEvent evt) { updateText(); }

    
    /**
     * One shared instance, so setGameView can remove exactly the listener it added.
     */
    private GameViewListener gameViewListener = new GameViewListener();
    
    
    /**
     * Reloads on a current-node change, and re-registers on the new game before reloading on a
     * game change.
     */
    class GameViewListener implements PropertyChangeListener, StopEditListener {
        public void propertyChange(PropertyChangeEvent evt) {
            if (evt.getPropertyName().equals("currentNode")) {
                updateText();
            }
            else if (evt.getPropertyName().equals("game")) {
                setGame(gameView.getGame());
                updateText();
            }
        }
        
        /**
         * Flushes pending keystrokes when the view ends editing, unless a reload or save is in
         * progress.
         */
        public void editingStopped(StopEditEvent evt) {
            if (commentUpdateLock) return;
            if (editChangeCounter > 0) textChanged();
        }
    }
    
    /**
     * avoid recursive updates
     */
    private boolean commentUpdateLock = false;
    
    /**
     * Counts document edits since the last load or save. Above zero it means the area may differ
     * from the node.
     */
    private int editChangeCounter = 0;

    
    /**
     * The counter is pre-incremented, so the eleventh insert, remove or change event saves and
     * resets it to 0.
     */
    public void removeUpdate(DocumentEvent documentEvent) { if (++editChangeCounter > 10) textChanged(); }

    public void insertUpdate(DocumentEvent documentEvent) { if (++editChangeCounter > 10) textChanged(); }
    
    public void changedUpdate(DocumentEvent documentEvent) { if (++editChangeCounter > 10) textChanged(); }

    
    /**
     * The document listener is attached only after initComponents has created the text area.
     */
    public TextEdit() {
        initComponents();
        Document doc = CommentText.getDocument();
        doc.addDocumentListener(this);
    }
    
    private void initComponents()//GEN-BEGIN:initComponents
    {
        CommentScroll = new JScrollPane();
        CommentText = new JTextArea();
        jPanel1 = new JPanel();
        titleText = new JLabel();
        
        FormListener formListener = new FormListener();
        
        setLayout(new BorderLayout());
        
        // A one-pixel black line along the top edge only.
        setBorder(new MatteBorder(new Insets(1, 0, 0, 0), new Color(0, 0, 0)));
        CommentScroll.setBorder(null);
        CommentScroll.setHorizontalScrollBarPolicy(31);
        CommentScroll.setVerticalScrollBarPolicy(22);
        CommentScroll.setAlignmentY(0.0F);
        CommentText.setFont(new Font("SansSerif", 0, 12));
        CommentText.setLineWrap(true);
        CommentText.setRows(2);
        CommentText.setWrapStyleWord(true);
        // Focus events from the text area go through FormListener, which passes only this area's
        // events on.
        CommentText.addFocusListener(formListener);
        CommentScroll.setViewportView(CommentText);
        
        add(CommentScroll, BorderLayout.CENTER);
        
        jPanel1.setLayout(new BorderLayout());
        
        jPanel1.setBorder(new EmptyBorder(new Insets(2, 2, 0, 0)));
        jPanel1.add(titleText, BorderLayout.WEST);
        
        add(jPanel1, BorderLayout.NORTH);
        
    }//GEN-END:initComponents
    
    
    private class FormListener implements java.awt.event.FocusListener {
        FormListener() {}
        public void focusGained(FocusEvent evt) {
            if (evt.getSource() == CommentText) {
                CommentTextFocusGained(evt);
            }
        }
        
        public void focusLost(FocusEvent evt) {
            if (evt.getSource() == CommentText) {
                CommentTextFocusLost(evt);
            }
        }
    }
    
    private void CommentTextFocusGained(FocusEvent evt) {//GEN-FIRST:event_CommentTextFocusGained
    }//GEN-LAST:event_CommentTextFocusGained

    /**
     * Saves any unsaved typing when the user leaves the area, so switching nodes by mouse loses
     * nothing.
     */
    private void CommentTextFocusLost(FocusEvent evt) {//GEN-FIRST:event_CommentTextFocusLost
        if (editChangeCounter > 0) textChanged();
    }//GEN-LAST:event_CommentTextFocusLost
    
    public GameView getGameView() { return gameView; }
    
    /**
     * Moves both listeners from the old view to the new one, rebinds the game listener, and
     * reloads the text; a null view detaches everything.
     */
    public void setGameView(GameView gameView) {
        GameView oldGameView = this.gameView;
        this.gameView = gameView;

        if (oldGameView != null) {
            oldGameView.removePropertyChangeListener(gameViewListener);
            oldGameView.removeStopEditListener(gameViewListener);
        }
        if (gameView != null) {
            gameView.addPropertyChangeListener(gameViewListener);
            gameView.addStopEditListener(gameViewListener);
        }
        
        setGame(gameView != null ? gameView.getGame() : null);
        updateText();
    }
    
    
    /**
     * Unregisters from the previous game before registering on the new one, so at most one game
     * notifies this panel.
     */
    private void setGame(Game g) {
        if (game != null) game.removeGameChangeListener(this);
        game = g;
        if (game != null) game.addGameChangeListener(this);
    }
    
    
    /**
     * get the text value from this node
     */
    String getTextValue(Node n) {
        // Returns null when there is no node, no value for the family, or no entry under textId.
        if (n == null) return null;
        
        FamilyValue vc = n.getFamilyValue(family);
        if (vc == null) return null;
        
        SortedMap map = vc.getLongValues();
        return (String)map.get(textId);
    }
    
    
    /**
     * set the text value for this node
     */
    void setTextValue(Node n, String text) {
        if (n == null) return;
        
        FamilyValue vc = n.getFamilyValue(family);
        if (vc == null) vc = family.getNewValue();
        
        // Uses the view's game rather than the game field. The change sits between edit start and
        // end, and end runs even if the change throws.
        Game game = gameView.getGame();
        try {
            game.editPropertyEditStart(n);
            SortedMap map = vc.getLongValues();
            map.put(textId, text);
            game.editPropertyChange(n, vc);
        }
        finally {
            game.editPropertyEditEnd();
        }
        // If the family value reports empty after the update, the whole family property is removed
        // from the node.
        if (vc.isEmpty()) { 
            vc = null;
            gameView.getGame().editDeleteProperty(n, family);
        }
    }
    
    
    /**
     * update the text from the node values
     */
    void updateText() {
        // Skips reloading while a save is running, so gameModified from setTextValue does not
        // overwrite the area being typed in.
        if (commentUpdateLock) return;
        
        if (gameView == null) return;
        
        editChangeCounter = 0;
        try {
            commentUpdateLock = true;
            
            Node n = gameView.getCurrentNode();
            CommentText.setText("");  // clear existing comment
            String text = getTextValue(n);
            if (text == null) { 
                if (autoHide) setVisible(false);
                CommentText.setText("");
            }
            else {
                if (autoHide) setVisible(true);
                CommentText.setText(text);
            }
            // setText fires document events that raise the counter, so it is reset again to keep a
            // fresh load from counting as edits.
            editChangeCounter = 0;
            // Shows the start of the text rather than where the caret was left.
            CommentText.setCaretPosition(0);
        }
        finally {
            commentUpdateLock = false;
        }
    }


    /**
     * Runs under the same lock as updateText, so the game events it causes do not trigger a
     * reload.
     */
    void textChanged() {
        // here is called with every change of the comment, 
        // this will filter updating when the current position changes
        if (commentUpdateLock) return;
        if (gameView == null) return;
        
        editChangeCounter = 0;
        try {
            commentUpdateLock = true;
            
            Node n = gameView.getCurrentNode();
            String text = getTextValue(n);
            String newText = CommentText.getText();
            // A missing value counts as empty text, so an empty area on a node without the
            // property writes nothing.
            if (text == null) text = "";
        
            // do not change anything if it's the same
            if (!text.equals(newText)) {
                setTextValue(n, newText);
            }
        }
        finally {
            commentUpdateLock = false;
        }
    }

    
    public void requestFocus() {
        CommentText.requestFocus();
    }
    
    
    public String getTextId() { return textId; }
    
    public void setTextId(String textId) { 
        this.textId = textId; 
        // Switches to the family that owns the new property id, so reads and writes use the
        // matching family value.
        PropertyDef def = PropertyFactory.getProperty(textId);
        family = def.getPropertyFamily();
        updateText();
    }
    
    
    public boolean isAutoHide() { return autoHide; }
    /**
     * Takes effect at the next updateText; visibility is not changed here.
     */
    public void setAutoHide(boolean autoHide) { this.autoHide = autoHide; }
    
    
    public String getTitle() { return titleText.getText(); }
    /**
     * The title is shown on the label at the top left, next to any icon from setIcon.
     */
    public void setTitle(String title) { titleText.setText(title); }
    
    public void setIcon(Icon icon) { titleText.setIcon(icon); }
}
