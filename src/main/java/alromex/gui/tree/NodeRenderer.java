/*
 * Renders each Location in a JTree as a text label plus a strip of small board images, with the
 * renderer serving as its own Icon. getTreeCellRendererComponent builds the label: a node's tree
 * text, or a lettered variation name from a localized format. For nodes it then calls
 * setContentIcon, which gathers images for the node and for any nodes the GameTreeModel says it
 * presents, remembering which node produced each image. paintIcon draws these left to right, and
 * getLocationFromPoint maps an x offset back to a node. Both use state from the most recent render
 * call, and setGameView must be called before any rendering.
 */
package alromex.gui.tree;

import alromex.gui.GameView;
import alromex.gui.Utilities;
import alromex.gui.view.CachedBoardMetrics;
import alromex.gui.view.SgfText;
import alromex.sgf.Location;
import alromex.sgf.Node;
import alromex.sgf.Variation;
import alromex.sgf.view.DiagramCache;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;

/**
 * Tree renderer for Locations.<br>
 * Displays node names, image and text
 */
public class NodeRenderer extends DefaultTreeCellRenderer implements Icon
{
	static MessageFormat varFormat;
	private CachedBoardMetrics boardGraphic;
	private int cacheVersion=-1;
	private DiagramCache diagramSource;
	private int iconSize;
	
	private GameView gameView;


	
	/**
	 * Parallel to icons: entry i is the node whose image is icon i; after rendering a variation it
	 * holds only that variation.
	 */
	private ArrayList nodes=new ArrayList();
	private int iconHeight,iconWidth;
	private ArrayList icons=new ArrayList();
	/**
	 * We are our own icon!
	 * @see javax.swing.Icon#getIconHeight()
	 */
	public int getIconHeight()
	{
		return iconHeight;
	}
	/**
	 * We are our own icon!
	 * @see javax.swing.Icon#getIconWidth() 
	 */
	public int getIconWidth()
	{
		return iconWidth;
	}

	/* (non-Javadoc)
	 * @see javax.swing.Icon#paintIcon(java.awt.Component, java.awt.Graphics, int, int)
	 */
	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		HashSet selected=gameView.getSelection().getLocationSet();
		if(icons!=null)
		{
			for(int ct=0;ct<icons.size();ct++){
				Icon ic=(Icon) icons.get(ct);
				Node n=(Node) nodes.get(ct);
				if(selected.contains(n)){
					g.setColor(Color.RED);
					g.fillRect(x,y,iconHeight,iconHeight);
				}
				ic.paintIcon(c,g,x,y);
				x+=ic.getIconWidth();
			}
		}
	}
	
	public Location getLocationFromPoint(int x,int y)
	{
		if(x<0)
			return null;
		// Every icon is iconSize wide, so x divided by it gives the slot; with iconSize 20, x=45
		// gives slot 2. Slots past either end clamp to the first or last entry.
		int inro=x/iconHeight;
		if(inro>0 && inro<nodes.size())
			return (Location) nodes.get(inro);
		else
		if(inro<=0)
			return (Location) nodes.get(0);
		else // inro>=nodes.size()
			return (Location) nodes.get(nodes.size()-1);
	}

	void setContentIcon(JTree tree,GameTreeModel model,Node n)
	{
		boardGraphic=CachedBoardMetrics.getIconRenderMetrics(tree);
		// Without metrics no icon is set, since the icon was already cleared in
		// getTreeCellRendererComponent.
		if(boardGraphic==null)return;
		setIcon(this);
		
		icons.clear();
		// Icons are square, so iconHeight also serves as the per-icon width; iconWidth ends as
		// image count times iconSize.
		iconHeight=iconSize;
		ArrayList images=new ArrayList();
		nodes.clear();
		ArrayList all=new ArrayList();
		all.add(n);
		if(model.getPresented(n)!=null)
			all.addAll(model.getPresented(n));
		for(int ct=0;ct<all.size();ct++)
		{
			Node ns=(Node)all.get(ct);
			boardGraphic.addNodeImages(ns,images);
			while(images.size()>nodes.size())nodes.add(ns);
		}
		iconWidth=0;
		for(int ct=0;ct<images.size();ct++)
		{
			icons.add(boardGraphic.getIconImage((Image)images.get(ct)));
			iconWidth+=iconSize;
		}
	}
	/* (non-Javadoc)
	 * @see javax.swing.tree.DefaultTreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree, java.lang.Object, boolean, boolean, boolean, int, boolean)
	 */
	public Component getTreeCellRendererComponent(
		JTree tree,
		Object value,
		boolean sel,
		boolean expanded,
		boolean leaf,
		int row,
		boolean hasFocus)
	{
		// Clears any icon left from the previous cell, so non-Location values and variations show
		// none.
		setIcon(null);
		TreeModel tModel=tree.getModel();
		if(!(value instanceof Location)|| !(tModel instanceof GameTreeModel))
		{
			return super.getTreeCellRendererComponent(tree,value,sel,expanded,leaf,row,hasFocus);
		}
		
		{	
			CachedBoardMetrics boardGraphic=CachedBoardMetrics.getIconRenderMetrics(gameView.getParent());
			
			// The size is recomputed only when the metrics version changes; cacheVersion starts at
			// -1, so the first render always sets it.
			if(boardGraphic!=null && boardGraphic.getVersion()!=cacheVersion)
			{
				//Resize icon after board resize
				cacheVersion=boardGraphic.getVersion();
				iconSize=(int)boardGraphic.getMoveGrid()+2;
			}
			
			Location loc=(Location)value;
			GameTreeModel model=(GameTreeModel) tModel;
			
			String stringValue;
			if(loc instanceof Node){
				Node n=(Node)loc;
				stringValue=n.getTreeText();
			}else
			{
				if(varFormat==null)
					varFormat=new MessageFormat(Utilities.getString("TREE_VARIATION"));
				Variation var=(Variation)loc;
				Node parent=var.getParentNode();
				if(parent!=null)
				{
					// The child index is shifted to be 1-based before it is converted to a letter.
					char ch=SgfText.variation2Char(parent.getIndex(var)+1);
					stringValue=varFormat.format(new Object[]{Character.toString(ch)});
				}else
					stringValue="root";
			}
			if(stringValue == null)
				stringValue = "";
			// Only variations use the view's selection for highlighting; the tree's own sel flag
			// is ignored, and selected nodes are marked by the red fill in paintIcon.
			boolean selected=(value instanceof Variation && 
										gameView.getSelection().isLocationSelected(loc));
			NodeRenderer render=(NodeRenderer)super.getTreeCellRendererComponent(tree,stringValue,selected,expanded,leaf,row,hasFocus);
			if(loc instanceof Node)
			{
				Node n=(Node)loc;
				setContentIcon(tree,model,n);
			}else{
				nodes.clear();
				nodes.add(loc);
			}
			return render;
			
		}

	}

	/**
	 * Returns the diagramSource.
	 * @return DiagramCache
	 */
	public DiagramCache getDiagramSource()
	{
		return diagramSource;
	}

	/**
	 * Sets the diagramSource.
	 * @param diagramSource The diagramSource to set
	 */
	public void setDiagramSource(DiagramCache diagramSource)
	{
		this.diagramSource = diagramSource;
	}
	
	public void setGameView(GameView gameView)
	{
		this.gameView=gameView;
	}

}
