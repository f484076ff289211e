package alromex.export.moveList;

import alromex.export.Media;
import alromex.export.MediaConfiguration;
import alromex.export.MediaContext;
import alromex.gui.editor.BaseDialogContent;

/**
 * A Media for generating move list output.
 */
public class MoveListMedia extends Media {
    
    private static MoveListMedia media;
    
    /**
     * Create a MoveListMedia
     */
    protected MoveListMedia() {
        // Index 0 makes reset() name this configuration "rec.games.go", with the same id.
        init(new MoveListMediaConfiguration(0));
    }
    
    /**
     * Get the MoveListMedia
     */
    public static MoveListMedia getMoveListMedia() {
        // Created on the first call; every later call returns that same instance, which
        // configurations and contexts also report as their media.
        if(media==null) {
            media = new MoveListMedia();
        }
        return media;
    }
    
    /**
     * Get a media context
     */
    public MediaContext createContext(MediaConfiguration conf) {
        // conf must be a MoveListMediaConfiguration, or the cast throws ClassCastException.
        return new MoveListMediaContext((MoveListMediaConfiguration)conf);
    }
    
    /**
     * Get the human-readable name of the media
     */
    public String getName() {
        return "Move list graphics";
    }
    
    /**
     * Get the default configuration panel for this media
     *
     * @return the panel, or <code>null</code> if the media does not have
     *    configuration
     */
    public BaseDialogContent getConfigurationPanel() {
        return new MoveListMediaPanel();
    }
    
    /**
     * Get the id of the MoveListMedia
     */
    public String getId() {
        return "MoveList";
    }
    
    /**
     * Returns the output options possible for this media.
     *
     * @return media output constants 
     */
    public int getOutputOptions() {
        return 18;
    }
}
