/*
 * Runs a BaseWizardState as a dialog, turning its list of pages in use into a card layout and a
 * position. setWizard adds every page the wizard creates as a card named by its index in that
 * array. The position counts through the wizard's current pages, so each step maps position to
 * page index before showing a card or header. A listener on the wizard's current pages keeps the
 * position on the same page when that list changes, and updateButtons derives Back, Next, Finish
 * and the default button from the position after each change.
 */
package alromex.gui.editor;

import alromex.gui.Utilities;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Dialog that leads the user through the pages of a wizard with Back, Next, Finish, Cancel and
 * Help buttons. The wizard itself is a BaseWizardState. Finish runs the wizard's finish and closes
 * with RET_OK (1); if finish throws a BaseWizardException its message is shown and the dialog stays
 * open. Cancel, Escape and the window close box run the wizard's cancel and close with RET_CANCEL
 * (0).
 */
public class BaseWizardDialog extends DialogUtils {

    private BaseWizardState wizard;
    /**
     * Indexed in createAllPages order; the current pages array holds indexes into this array, not
     * positions.
     */
    private BaseWizardPage[] pages;
    /** Position of the shown page within the wizard's current pages. */
    private int position;

    private JPanel headerPanel;
    private JPanel pagePanel;
    private CardLayout pageLayout;
    private JButton backButton;
    private JButton nextButton;
    private JButton finishButton;
    private JButton cancelButton;
    private JButton helpButton;

    /**
     * Reacts only to the current pages property, so other property events from the wizard leave
     * the dialog alone.
     */
    private PropertyChangeListener pageListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
            if (BaseWizardState.PROPERTY_CURRENT_PAGES.equals(evt.getPropertyName())) {
                pagesChanged();
            }
        }
    };

    public BaseWizardDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    public BaseWizardDialog(Dialog parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    /** Creates a wizard dialog owned by the window of the component. */
    public static BaseWizardDialog createDialog(Component parent, boolean modal) {
        // Uses the component itself if it is a window, else its window ancestor; a null parent
        // leaves no window and falls to the frame branch.
        Window w = (parent instanceof Window) ? (Window)parent
                                              : (parent != null ? SwingUtilities.getWindowAncestor(parent) : null);
        if (w instanceof Dialog) {
            return new BaseWizardDialog((Dialog)w, modal);
        }
        // Any owner that is not a Dialog, including none, gets the frame JOptionPane finds for the
        // component.
        return new BaseWizardDialog(JOptionPane.getFrameForComponent(parent), modal);
    }

    private void initComponents() {
        headerPanel = new JPanel(new BorderLayout());
        headerPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 4, 8));
        pageLayout = new CardLayout();
        pagePanel = new JPanel(pageLayout);

        backButton = new JButton(Utilities.getString("WIZARD_BACK"));
        nextButton = new JButton(Utilities.getString("WIZARD_NEXT"));
        finishButton = new JButton(Utilities.getString("WIZARD_FINISH"));
        cancelButton = new JButton(Utilities.getString("DIALOG_CANCEL"));
        helpButton = new JButton(Utilities.getString("DIALOG_HELP"));
        ActionListener listener = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                Object src = evt.getSource();
                if (src == backButton) {
                    // showPosition ignores positions out of range, so these steps can run past the
                    // ends without a check here.
                    showPosition(position - 1);
                } else if (src == nextButton) {
                    showPosition(position + 1);
                } else if (src == finishButton) {
                    finish();
                } else if (src == cancelButton) {
                    doClose(RET_CANCEL);
                } else if (src == helpButton) {
                    showHelp();
                }
            }
        };
        backButton.addActionListener(listener);
        nextButton.addActionListener(listener);
        finishButton.addActionListener(listener);
        cancelButton.addActionListener(listener);
        helpButton.addActionListener(listener);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(backButton);
        buttonPanel.add(nextButton);
        buttonPanel.add(finishButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(helpButton);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(headerPanel, BorderLayout.NORTH);
        getContentPane().add(pagePanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        initUtil(pagePanel, null, cancelButton, helpButton);
    }

    /** Sets the wizard to run: makes its pages and starts it at its first page. */
    public void setWizard(BaseWizardState state) {
        // Detaches from the previous wizard so its page changes no longer move this dialog.
        if (wizard != null) {
            wizard.removePropertyChangeListener(pageListener);
        }
        wizard = state;
        pagePanel.removeAll();
        pages = wizard.createAllPages();
        for (int ct = 0; ct < pages.length; ct++) {
            // The card name is the page's index as text; showPosition looks cards up by the same
            // String.valueOf.
            pagePanel.add(pages[ct], String.valueOf(ct));
        }
        JComponent preview = wizard.getPreview();
        if (preview != null) {
            getContentPane().add(preview, BorderLayout.EAST);
        }
        // Attached before start so pages set during start reach pagesChanged; showPosition(0)
        // below then settles on the first page in use.
        wizard.addPropertyChangeListener(pageListener);
        wizard.start();
        setTitle(getDialogTitle());
        setDialogHelpID(wizard.getDialogHelpId());
        showPosition(0);
    }

    /** Returns the page shown now, or null. */
    private BaseWizardPage getCurrentPage() {
        // Example: with current pages {0, 2, 3} and position 1 the page returned is pages[2].
        int[] cur = wizard.getCurrentPages();
        if (position < 0 || position >= cur.length) {
            return null;
        }
        return pages[cur[position]];
    }

    /** Keeps the shown page when the pages in use change, else goes back to the first. */
    private void pagesChanged() {
        // The shown card is found by visibility, which the card layout keeps true only for the
        // card on screen.
        BaseWizardPage shown = null;
        for (int ct = 0; ct < pages.length; ct++) {
            if (pages[ct].isVisible()) {
                shown = pages[ct];
            }
        }
        int[] cur = wizard.getCurrentPages();
        int newPos = -1;
        // Example: shown page 2 with new current pages {0, 1, 2, 3} gives new position 2.
        for (int ct = 0; ct < cur.length; ct++) {
            if (pages[cur[ct]] == shown) {
                newPos = ct;
            }
        }
        // The shown page is no longer in use, so the wizard restarts at its first page.
        if (newPos < 0) {
            showPosition(0);
            return;
        }
        position = newPos;
        // The same card stays on screen, so only the position and buttons need updating.
        updateButtons();
    }

    private void showPosition(int pos) {
        int[] cur = wizard.getCurrentPages();
        if (pos < 0 || pos >= cur.length) {
            return;
        }
        position = pos;
        int nro = cur[pos];
        // The wizard refreshes the page before it becomes visible, so the user never sees stale
        // values.
        wizard.refreshPage(nro);
        pageLayout.show(pagePanel, String.valueOf(nro));
        // The previous page's header is removed first; a page without a header leaves the area
        // empty.
        headerPanel.removeAll();
        JComponent header = pages[nro].getHeader();
        if (header != null) {
            headerPanel.add(header, BorderLayout.CENTER);
        }
        headerPanel.revalidate();
        headerPanel.repaint();
        updateButtons();
    }

    private void updateButtons() {
        int count = wizard.getCurrentPages().length;
        // Example: with 3 pages in use, position 2 is last, so Next turns off and Finish on; with
        // none in use, position 0 already counts as last.
        boolean last = position >= count - 1;
        backButton.setEnabled(position > 0);
        nextButton.setEnabled(!last);
        finishButton.setEnabled(last);
        // The default button follows whichever of Finish and Next is enabled.
        setRootDefaultButton(last ? finishButton : nextButton);
    }

    private void finish() {
        try {
            // On a BaseWizardException the dialog shows the message and stays open, so the wizard
            // can be corrected and finished again.
            wizard.finish();
        } catch (BaseWizardException e) {
            JOptionPane.showMessageDialog(this, e.getMessage(), getDialogTitle(),
                                          JOptionPane.ERROR_MESSAGE);
            return;
        }
        super.doClose(RET_OK);
    }

    /** Closing in any other way than Finish cancels the wizard. */
    protected void doClose(int retStatus) {
        // Every status other than RET_OK cancels the wizard first; with no wizard set there is
        // nothing to cancel.
        if (retStatus != RET_OK && wizard != null) {
            wizard.cancel();
        }
        super.doClose(retStatus);
    }

    public String getDialogTitle() {
        return (wizard != null) ? wizard.getTitle() : null;
    }

    /** Shows the dialog centred over its owner, sized for its pages. */
    public void show() {
        // Packing first gives the dialog its size, which centring over the owner needs.
        pack();
        setLocationRelativeTo(getOwner());
        super.show();
    }

    public JButton getCurrentDefault() {
        // Matches the choice in updateButtons, since Finish is enabled only on the last page.
        return finishButton.isEnabled() ? finishButton : nextButton;
    }
}
