package alromex.gui.fileio;

import alromex.sgf.SGFUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.JFileChooser;

/**
 * File chooser that shows game files with the program icon and follows links: choosing a link
 * gives the file or directory it points to.
 */
public class LinkFileChooser extends JFileChooser {

    public LinkFileChooser() {
        super();
        setFileView(new SGFView());
    }

    public void approveSelection() {
        if (isMultiSelectionEnabled()) {
            File[] sel = getSelectedFiles();
            if (sel != null) {
                File[] res = new File[sel.length];
                for (int ct = 0; ct < sel.length; ct++) {
                    res[ct] = resolveLink(sel[ct]);
                }
                setSelectedFiles(res);
            }
        } else {
            File f = getSelectedFile();
            if (f != null) {
                setSelectedFile(resolveLink(f));
            }
        }
        super.approveSelection();
    }

    /** Returns the target of a symbolic link, or the file itself when it is not a link. */
    private static File resolveLink(File f) {
        if (!Files.isSymbolicLink(f.toPath())) {
            return f;
        }
        try {
            return f.toPath().toRealPath().toFile();
        } catch (IOException e) {
            SGFUtil.printLog("Link not resolved: " + f, e);
            return f;
        }
    }
}
