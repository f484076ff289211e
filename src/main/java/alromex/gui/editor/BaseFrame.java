package alromex.gui.editor;

import alromex.gui.GuiUtil;
import alromex.gui.HelpViewer;
import alromex.gui.Utilities;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Non-modal window around a content panel, with Close and Help buttons, for panels that stay open
 * beside the main windows (such as the search result). The title and help topic come from the
 * content (a BaseDialogContent). Closing disposes the window; show opens it again.
 */
public class BaseFrame extends JFrame {

    private JPanel content;
    /** Factor applied to the packed size when the window is first shown. */
    private double sizeFactor;
    private boolean sized;

    private JButton closeButton;
    private JButton helpButton;

    public BaseFrame(JPanel content) {
        this(content, 1.0);
    }

    /**
     * @param content the panel to show
     * @param sizeFactor factor of the panel's preferred size, for example 1.25 for a quarter more
     */
    public BaseFrame(JPanel content, double sizeFactor) {
        this.content = content;
        this.sizeFactor = sizeFactor;
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setIconImage(GuiUtil.getAlroMexImage());

        closeButton = new JButton(Utilities.getString("DIALOG_CLOSE"));
        helpButton = new JButton(Utilities.getString("DIALOG_HELP"));
        ActionListener listener = new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                if (evt.getSource() == closeButton) {
                    doClose();
                } else if (evt.getSource() == helpButton) {
                    HelpViewer.getHelpViewer().showHelp(BaseFrame.this, getHelpID());
                }
            }
        };
        closeButton.addActionListener(listener);
        helpButton.addActionListener(listener);
        helpButton.setEnabled(getHelpID() != null);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(closeButton);
        buttonPanel.add(helpButton);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(content, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        // Escape closes the window like the Close button.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
            .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "close");
        getRootPane().getActionMap().put("close", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                doClose();
            }
        });

        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                notifyClose();
            }
        });
        if (content instanceof BaseDialogContent) {
            setTitle(((BaseDialogContent)content).getDialogTitle());
        }
    }

    private String getHelpID() {
        if (content instanceof BaseDialogContent) {
            return ((BaseDialogContent)content).getDialogHelpID();
        }
        return null;
    }

    /** Tells a content that follows its visibility, then shows the window. */
    public void show() {
        if (content instanceof BaseDialogContentVisibility) {
            ((BaseDialogContentVisibility)content).doShow();
        }
        if (!sized) {
            sized = true;
            pack();
            Dimension d = getSize();
            setSize((int)(d.width * sizeFactor), (int)(d.height * sizeFactor));
            setLocationRelativeTo(null);
        }
        super.show();
    }

    private void notifyClose() {
        if (content instanceof BaseDialogContentVisibility) {
            ((BaseDialogContentVisibility)content).doClose(BaseDialogConstant.RET_CANCEL);
        }
    }

    private void doClose() {
        notifyClose();
        dispose();
    }
}
