package alromex.gui.database;

import alromex.gui.browse.BrowseCellRenderer;
import alromex.sgf.database.SearchPosition;
import alromex.sgf.database.SearchResult;
import alromex.sgf.util.GamePosition;
import alromex.sgf.util.GameSource;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renderer for the GamePositions.
 * @see alromex.sgf.util.GamePosition
 */
public class GamelistRenderer
	extends DefaultListCellRenderer 
	implements BrowseCellRenderer{
	
	/**
	 * Place where to get source games. 
	 * */
	private SearchResult result;
	
	public GamelistRenderer(){
		
	}
	
    public void setParentComponent(Component parent) {
    	
    }
    
    public void configureList(JList list){
        // With a fixed size, the list doesn't measure each cell. The height is one line of the
        // renderer's font.
        list.setFixedCellWidth(150);
        list.setFixedCellHeight(getFontMetrics(getFont()).getHeight());
    }
    
    
    /**
     * Counts a relative percentage between difference. Should depend on
     * the range of values available.
     * @param diff Distance off the searched result
     * @return A number between 0..100
     */
    private int scaleDiff(int diff){
    	// Example: a diff of 0 gives 100, about 139 gives 50, and 1000 gives 1. Larger diffs
    	// approach 0.
    	return (int)Math.round(100*Math.exp(-0.005*diff));
    }
    
    public Component getListCellRendererComponent(
    	JList jList, Object object, int index, boolean isSelected, 
    	boolean cellHasFocus){
    	// Values that are not GamePositions are rendered unchanged.
    	if(object instanceof GamePosition){
    		GamePosition gpos=(GamePosition)object;
    		StringBuffer res=new StringBuffer();
    		// Without a result source, every row shows only a placeholder.
    		if(result!=null){
    			GameSource gs=gpos.getGameSource();
    			String name=gs.getFileName();
    			if(name==null){
    				res.append("<unable to get filename>");
    			}
    			else{
    				if(gpos instanceof SearchPosition){
    					SearchPosition spos=(SearchPosition)gpos;
    					res.append(scaleDiff(spos.getDiff())).append("% ");
    				}
	    			res.append(name);
    				// Game numbers start at 0 and are shown from 1. The first game in a file gets
    				// no suffix, while number 2 shows as "(3)".
    				if(gs.getGameNro()>0){
    					res.append("(").append(gs.getGameNro()+1).append(")");
    				}
    			}
    		}
    		else{
    			res.append("<No result source>");
    		}
    		object=res.toString();
    	}
    	Component retValue=super.getListCellRendererComponent(
    		jList,object,index,isSelected,cellHasFocus);    	
    	return retValue;
    }

	
	/**
	 * @return Returns the result.
	 */
	public SearchResult getSearchResult() {
		return result;
	}
	/**
	 * @param result The result to set.
	 */
	public void setSearchResult(SearchResult result) {
		this.result = result;
	}
}
