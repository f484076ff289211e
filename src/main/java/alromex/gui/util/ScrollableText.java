package alromex.gui.util;

import alromex.sgf.SGFUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Read-only text in a scroll pane, loaded from a text resource on the class path (UTF-8).
 */
public class ScrollableText extends JPanel {

    private JTextArea textArea;

    public ScrollableText() {
        super(new BorderLayout());
        textArea = new JTextArea();
        textArea.setEditable(false);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        JScrollPane scroll = new JScrollPane(textArea);
        scroll.setPreferredSize(new Dimension(480, 320));
        add(scroll, BorderLayout.CENTER);
    }

    /**
     * Shows the text of the resource, for example "/alromex/contributions.txt". A missing
     * resource leaves the text empty.
     */
    public void setResourceName(String name) {
        StringBuffer buf = new StringBuffer();
        InputStream in = getClass().getResourceAsStream(name);
        if (in == null) {
            SGFUtil.printLog("Missing text resource: " + name);
        } else {
            try {
                Reader rdr = new InputStreamReader(in, "UTF-8");
                try {
                    char[] chunk = new char[4096];
                    int len;
                    while ((len = rdr.read(chunk)) > 0) {
                        buf.append(chunk, 0, len);
                    }
                } finally {
                    rdr.close();
                }
            } catch (IOException e) {
                SGFUtil.printLog("Text resource not read: " + name, e);
            }
        }
        textArea.setText(buf.toString());
        textArea.setCaretPosition(0);
    }
}
