package alromex.gui.fileio;

import alromex.gui.FileOperations;

import java.io.File;

public class GameFilter extends LinkFileFilter {

	//Accept all directories, links and SGF type files
	public boolean accept(File f) {
		// Directories and links pass first. Any other file must be an SGF type according to
		// FileOperations.
		if (super.accept(f))
			return true;
		return FileOperations.isSGFType(f);
	}


	public String getDescription() {
		return "SGF files (*.sgf,*.gw2,*.mfg)";
	}
  
}
