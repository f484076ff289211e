/*
 * Accepts a file when the base filter admits it as a directory or link, or when the extension from
 * SGFUtil.getExtension equals one of the given extensions, ignoring case; the description is
 * returned as given.
 */
package alromex.gui.fileio;

import alromex.sgf.SGFUtil;

import java.io.File;

public class ExtensionListFilter extends LinkFileFilter {
    String desc;
    String [] extList;

    public ExtensionListFilter(String [] extensions, String description) {
        desc = description;
        extList = extensions;
    }
     
     //Accept all directories, links and files with one of the listed extensions
    public boolean accept(File f) {
        if (super.accept(f))
            return true;
        String ext = SGFUtil.getExtension(f);
        for (int ct = 0; ct < extList.length; ct++) {
            if (extList[ct].equalsIgnoreCase(ext)) 
                return true;
        }
        return false;
    }
 
 
    public String getDescription() {
        return desc;
    }

}
