package alromex.gui.editor;

import alromex.gui.Utilities;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Modal dialog around a content panel, with OK, Cancel, optional Reset and Help buttons. The
 * caller fills the content with putNewValue, shows the dialog, and when getReturnStatus gives
 * RET_OK (1) writes the edits back with applyToValue. Cancel, Escape and the window close box
 * give RET_CANCEL (0).
 * <p>
 * The title and help topic come from the content (a BaseDialogContent) unless the caller gives
 * them.
 */
public class BaseDialog extends DialogUtils {

    private JPanel content;
    private String title;
    private int buttons;

    private JPanel buttonPanel;
    private JButton okButton;
    private JButton cancelButton;
    private JButton resetButton;
    private JButton helpButton;

    public BaseDialog(Frame parent, JPanel content) {
        this(parent, content, BUTTONS_DEFAULT);
    }

    public BaseDialog(Dialog parent, JPanel content) {
        super(parent, true);
        init(content, null, null, BUTTONS_DEFAULT);
    }

    public BaseDialog(Frame parent, JPanel content, String helpID) {
        super(parent, true);
        init(content, helpID, null, BUTTONS_DEFAULT);
    }

    public BaseDialog(Dialog parent, JPanel content, String helpID) {
        super(parent, true);
        init(content, helpID, null, BUTTONS_DEFAULT);
    }

    public BaseDialog(Frame parent, JPanel content, String helpID, String title) {
        super(parent, true);
        init(content, helpID, title, BUTTONS_DEFAULT);
    }

    /**
     * @param buttons the buttons to show, a sum of the BUTTON_ values of BaseDialogConstant; for
     *        example 22 gives OK, Cancel and Reset
     */
    public BaseDialog(Frame parent, JPanel content, int buttons) {
        super(parent, true);
        init(content, null, null, buttons);
    }

    private void init(JPanel dialogContent, String helpID, String dialogTitle, int buttonSet) {
        title = dialogTitle;
        buttons = buttonSet;
        dialogHelpID = helpID;

        okButton = new JButton(Utilities.getString("DIALOG_OK"));
        cancelButton = new JButton(Utilities.getString("DIALOG_CANCEL"));
        resetButton = new JButton(Utilities.getString("DIALOG_RESET"));
        helpButton = new JButton(Utilities.getString("DIALOG_HELP"));

        ActionListener listener = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                if (evt.getSource() == okButton) {
                    // A click or Enter fires OK even when the focused field refuses its value.
                    java.awt.Component f = getFocusOwner();
                    if (f instanceof JComponent && ((JComponent)f).getInputVerifier() != null
                        && !((JComponent)f).getInputVerifier().verify((JComponent)f)) {
                        return;
                    }
                    doClose(RET_OK);
                } else if (evt.getSource() == cancelButton) {
                    doClose(RET_CANCEL);
                } else if (evt.getSource() == resetButton) {
                    if (content instanceof BaseDialogContent) {
                        ((BaseDialogContent)content).resetValue();
                    }
                } else if (evt.getSource() == helpButton) {
                    showHelp();
                }
            }
        };
        okButton.addActionListener(listener);
        cancelButton.addActionListener(listener);
        resetButton.addActionListener(listener);
        helpButton.addActionListener(listener);
        // A field refusing its value keeps the focus and so blocks OK, but never Cancel or Reset.
        cancelButton.setVerifyInputWhenFocusTarget(false);
        resetButton.setVerifyInputWhenFocusTarget(false);

        buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(resetButton);
        buttonPanel.add(helpButton);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        updateButtons();

        setDialogContent(dialogContent);
    }

    private void updateButtons() {
        okButton.setVisible((buttons & BUTTON_OK) != 0);
        cancelButton.setVisible((buttons & BUTTON_CANCEL) != 0);
        resetButton.setVisible((buttons & BUTTON_RESET) != 0);
    }

    /** Returns the content panel. */
    public JPanel getDialogContent() {
        return content;
    }

    /** Replaces the content panel; the title and help topic follow the new content. */
    public void setDialogContent(JPanel newContent) {
        if (content != null) {
            getContentPane().remove(content);
        }
        content = newContent;
        if (content != null) {
            getContentPane().add(content, BorderLayout.CENTER);
        }
        initUtil(content, okButton, cancelButton, helpButton);
    }

    /** Shows or hides the Reset button. */
    public void setShowReset(boolean show) {
        if (show) {
            buttons |= BUTTON_RESET;
        } else {
            buttons &= ~BUTTON_RESET;
        }
        updateButtons();
    }

    /** Fills the content with the value. */
    public void putNewValue(Object val) {
        if (content instanceof BaseDialogContent) {
            ((BaseDialogContent)content).putNewValue(val);
        }
    }

    /**
     * Applies the edits of the content to the value and returns what the content returns: the
     * value itself, or a new value when the content makes one.
     */
    public Object applyToValue(Object val) {
        if (content instanceof BaseDialogContent) {
            return ((BaseDialogContent)content).applyToValue(val);
        }
        return val;
    }

    /** The title given to the dialog, else the title of the content. */
    public String getDialogTitle() {
        if (title != null) {
            return title;
        }
        if (content instanceof BaseDialogContent) {
            return ((BaseDialogContent)content).getDialogTitle();
        }
        return null;
    }

    /** The help topic given to the dialog, else the help topic of the content. */
    public String getDialogHelpID() {
        if (dialogHelpID != null) {
            return dialogHelpID;
        }
        if (content instanceof BaseDialogContent) {
            return ((BaseDialogContent)content).getDialogHelpID();
        }
        return null;
    }

    /** OK is the default button. */
    public JButton getCurrentDefault() {
        return okButton.isVisible() ? okButton : null;
    }

    /** Tells a content that follows its visibility, then shows the dialog over its owner. */
    public void show() {
        if (content instanceof BaseDialogContentVisibility) {
            ((BaseDialogContentVisibility)content).doShow();
        }
        pack();
        setLocationRelativeTo(getOwner());
        super.show();
    }

    /** Tells a content that follows its visibility, then closes with the status. */
    protected void doClose(int retStatus) {
        if (content instanceof BaseDialogContentVisibility) {
            ((BaseDialogContentVisibility)content).doClose(retStatus);
        }
        super.doClose(retStatus);
    }
}
