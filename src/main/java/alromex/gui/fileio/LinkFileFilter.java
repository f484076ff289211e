package alromex.gui.fileio;

import alromex.gui.FileOperations;

import java.io.File;

import javax.swing.filechooser.FileFilter;

//Base filter that lets the gui show directories and link files

public class LinkFileFilter extends FileFilter {

    //Accept directories and link files
    public boolean accept(File f) {
       // Directories must pass, or the chooser could not navigate into them.
       if (f.isDirectory())
            return true;
            
        // Link files are shown alongside directories.
        if (FileOperations.isLinkType(f))
            return true;
        return false;
    }

    public String getDescription() {
        return "Link filter";
    }
}
