/*
 * Adapts a sorted list of search hits to the browse column model, treating elements as
 * GamePositions from which per-row column models, tooltips and game frames are built. The renderer
 * draws on the Search given through setSearch, so that must be set before getRenderer is called.
 */
package alromex.gui.database;

import alromex.gui.FrameManager;
import alromex.gui.Utilities;
import alromex.gui.browse.BrowseCellRenderer;
import alromex.gui.browse.ColumnModel;
import alromex.gui.browse.GameColumnModel;
import alromex.gui.util.SortedListModel;
import alromex.sgf.Game;
import alromex.sgf.Node;
import alromex.sgf.util.GamePosition;
import alromex.sgf.util.GameSource;

import java.text.MessageFormat;
import java.util.Comparator;

import javax.swing.JComponent;
import javax.swing.JList;

/**
 * <p>Title: AlroMex SGF Editor</p>
 * <p>Description: Page for browsing the search results. Uses a list of
 * GamePositions as a model.
 * @see alromex.sgf.util.GamePosition
 */

public class GamelistModel 
	extends SortedListModel
	implements ColumnModel {
		
	/** Used for sending details of the result. */
	private Search search;
	
    public GamelistModel(){
    }
    
    public GamelistModel(Comparator c){
    	super(c);
    }
    
    public Search getSearch(){
    	return search;
    }
    
    public void setSearch(Search search){
    	this.search=search;
    }
    
  	public boolean isChildLeaf(int index) {
  		return false;
    }
    
  	/**
  	 * Yields null when the element is not a GamePosition or its game is not available; otherwise
  	 * the child model covers the position's node within its parent variation, labelled with the
  	 * game's first game info.
  	 */
  	public ColumnModel getChildModel(int index) {
  		Object object=super.getElementAt(index);
  		if(object instanceof GamePosition){
  			GamePosition gpos=(GamePosition)object;
  	  		Game game=gpos.getSGFGame();
  			if(game!=null){
  				Node node=gpos.getNode();
  				GameColumnModel gcm=new GameColumnModel(game,
  						node.getParentVariation(),node);
  				gcm.setGamePos(gpos);
  				gcm.setGameInfo(game.getFirstGameinfo());
  	    		return gcm;
  			}
  		}	
  		return null;
    }
    
    public int getDefaultSelectionIndex() {
        return -1;
    }
    
    public void doubleClick(int index) {
        GamePosition gamePos=(GamePosition)getElementAt(index);
        // An empty slot opens nothing.
        if(gamePos==null)
        	return;
		FrameManager.getFrameManager().openGamePositionFrame(gamePos);
    }
    
  	public String getToolTip(int index){
  		GamePosition gamePos=(GamePosition)getElementAt(index);
  		// Without a game source no tooltip is shown; otherwise the file and container names fill
  		// the localized SEARCH_FILEINFO pattern.
  		GameSource gs=gamePos.getGameSource();
  		if(gs==null)
  			return null;
  		return MessageFormat.format(Utilities.getString("alromex/text/EditText",
        "SEARCH_FILEINFO"),gs.getFileName(),gs.getContainerName());
  	}
    
    public BrowseCellRenderer getRenderer() {
        // A fresh renderer is built per call, bound to the current search result.
        GamelistRenderer r=new GamelistRenderer();
        r.setSearchResult(search.getResult());
        return r;
    }
    
    public JComponent getHeader(JList list){
    	return null;
    }
}
