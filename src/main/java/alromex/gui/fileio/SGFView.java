/*
 * Gives the file chooser an icon, a name and a type description for files whose names end in .sgf,
 * .gw2 or .mfg in any case, and null for other files, so the chooser uses its own defaults for
 * them; getDescription returns null even for game files.
 */
package alromex.gui.fileio;

import alromex.gui.GuiUtil;
import alromex.gui.Utilities;

import java.io.File;

import javax.swing.Icon;
import javax.swing.filechooser.FileView;

/** Class to show an icon in the file chooser */

public class SGFView extends FileView {


    public String getDescription(File f) {
        if (!isSGF(f))
            return null;
        return null;
    }

    public Icon getIcon(File f) {
        if (!isSGF(f))
            return null;
        return GuiUtil.getAlroMexIconSmall();
    }

    public String getName(File f) {
        if (!isSGF(f))
            return null;
        return f.getName();
    }

 
    public String getTypeDescription(File f) {
        if (!isSGF(f))
            return null;
        return Utilities.getString("SGF_FILE_DESCRIPTION");
    }
    
    protected boolean isSGF(File f) {
		// The match uses only the lowercased name suffix and never reads the file.
		String lc = f.getName().toLowerCase();
		return (lc.endsWith(".sgf")||lc.endsWith(".gw2")||lc.endsWith(".mfg"));
    }
	
    public Boolean isTraversable(File f) {
        //Use default behavior
        return null;
    }
}
