/*
 * Drives the TextEditor on the Swing event thread. One test closes a window that holds text and
 * answers the question with Cancel; the other undoes typing in a new document. The find method
 * searches the component tree depth first for the first JTextPane.
 */
package alromex.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Typing in a new document of the text editor can be undone, and Cancel on the close box keeps it.
 */
class TextEditorTest {

    static JTextPane find(java.awt.Container c) {
        for (java.awt.Component k : c.getComponents()) {
            if (k instanceof JTextPane)
                return (JTextPane) k;
            // A container with a pane somewhere inside it is searched twice, once to test it and
            // once to return the pane; both searches give the same pane.
            if (k instanceof java.awt.Container && find((java.awt.Container) k) != null)
                return find((java.awt.Container) k);
        }
        return null;
    }

    @Test
    void cancelOnTheCloseBoxKeepsTheWindow() throws Exception {
        // A one-element array lets the lambda on the event thread hand the editor back to the test
        // thread.
        TextEditor[] ed = new TextEditor[1];
        SwingUtilities.invokeAndWait(() -> {
            // main opens the editor's frame, which is then found among all frames by its type and
            // by being shown.
            TextEditor.main(null);
            for (java.awt.Frame f : java.awt.Frame.getFrames())
                if (f instanceof TextEditor && f.isShowing())
                    ed[0] = (TextEditor) f;
            find(ed[0].getContentPane()).setText("KEY=value");
        });
        // invokeLater is used so that the test thread stays free to look for the question while
        // the closing handler waits for an answer.
        SwingUtilities.invokeLater(() -> ed[0].dispatchEvent(new WindowEvent(ed[0], WindowEvent.WINDOW_CLOSING)));
        JOptionPane question = null;
        // The loop polls every 20 ms, for at most 500 tries or about 10 seconds, and takes the
        // first component of a shown owned dialog as the question.
        for (int ct = 0; question == null && ct < 500; ct++) {
            Thread.sleep(20);
            for (java.awt.Window w : ed[0].getOwnedWindows())
                if (w.isShowing())
                    question = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
        }
        JOptionPane q = question;
        // Setting the value to CANCEL_OPTION ends the question as the Cancel button would.
        SwingUtilities.invokeAndWait(() -> q.setValue(JOptionPane.CANCEL_OPTION));
        // The empty task runs after the queued close handling, so the visibility check sees its
        // outcome.
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(ed[0].isVisible());
        SwingUtilities.invokeAndWait(() -> ed[0].dispose());
    }

    @Test
    void editsOfANewDocumentCanBeUndone() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            TextEditor ed = new TextEditor();
            try {
                ed.newDoc();
                JTextPane pane = find(ed.getContentPane());
                pane.getDocument().insertString(0, "KEY=value", null);
                // Undo must be enabled by the insert and must return the document to empty; the
                // checked BadLocationException is wrapped because the Runnable cannot throw it.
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
