package alromex.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Typing in a new document of the text editor can be undone.
 */
class TextEditorTest {

    static JTextPane find(java.awt.Container c) {
        for (java.awt.Component k : c.getComponents()) {
            if (k instanceof JTextPane)
                return (JTextPane) k;
            if (k instanceof java.awt.Container && find((java.awt.Container) k) != null)
                return find((java.awt.Container) k);
        }
        return null;
    }

    @Test
    void editsOfANewDocumentCanBeUndone() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            TextEditor ed = new TextEditor();
            try {
                ed.newDoc();
                JTextPane pane = find(ed.getContentPane());
                pane.getDocument().insertString(0, "KEY=value", null);
                assertTrue(ed.undoAction.isEnabled());
                ed.undoAction.actionPerformed(null);
                assertEquals("", pane.getText());
            } catch (javax.swing.text.BadLocationException e) {
                throw new RuntimeException(e);
            } finally {
                ed.dispose();
            }
        });
    }
}
