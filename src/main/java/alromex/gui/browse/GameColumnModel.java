package alromex.gui.browse;

import alromex.gui.FrameManager;
import alromex.gui.GameView;
import alromex.gui.preview.DiagramSource;
import alromex.gui.preview.PreviewCellRenderer;
import alromex.gui.view.SgfText;
import alromex.sgf.BoardArea;
import alromex.sgf.Game;
import alromex.sgf.Node;
import alromex.sgf.Variation;
import alromex.sgf.property.FamilyComment;
import alromex.sgf.property.ValueComment;
import alromex.sgf.property.ValueInfo;
import alromex.sgf.util.GamePosition;
import alromex.sgf.util.SimplePosition;
import alromex.sgf.view.Diagram;

import java.util.ArrayList;

import javax.swing.AbstractListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTextArea;

/**List model showing one variation of a game as diagrams, commented nodes and child variations.*/ 
public class GameColumnModel extends AbstractListModel implements ColumnModel
{
  class DiagramDef implements DiagramSource
  {
    Node start, end;
    
    DiagramDef(Node startNode, Node endNode)
    {
      start = startNode;
      end = endNode;
    }
    
    public Diagram getDiagram()
    {
      return GameView.getBrowseDiagram(getGame(), start, end, false);
    }
    
    public BoardArea getSelected() { return null; }
    
    Node getStart() { return start; }

    public String getTitle()
    {
      return null;
    }
  }
  
  private Game game;
  private Variation var;
  private Node focusNode; // The node that contains the focus
  private int defaultIndex = -1;
  private ValueInfo gameInfo;
  private ArrayList childs = new ArrayList();
  private GamePosition gamePos; // A game position of the model
  
  /** Create a column that shows the given variation in the game. */
  public GameColumnModel(Game g, Variation v) {
    init(g, v, null);
  }

  public GameColumnModel(Game g, Variation v, Node focus) {
    init(g, v, focus);
  }
  
  private void init(Game g, Variation v, Node focus) {
    game = g;
    focusNode = focus;
    // How is the game constructed - what is the fold style
    boolean sibling = (getGame().getVariationStyle() == 1);
    
    // Create diagrams, which show comment and all children, which
    // have a comment
    int vOffset = (sibling) ? 1 : 0;
    final int maxLen = 30;
    var = v;
    
    int sNode = 0;
    int fpos = v.getIndex(focus);
    boolean diagNow = false;
    for(int ct=0; ct < v.getChildCount(); ct++) {
      Node n = v.getNodeAt(ct);
      
      // Create diagram at
      // * focus node
      // * first node after first leaf
      // and add comments and diagrams after childs and node itself
      
      // A diagram is started now, if
      // 1) this node is the focus node OR
      // 2) the posNode has children
      diagNow = (diagNow || ct == fpos || n.getChildCount() > 0);
      
      if (diagNow) {
        // A range ends before a node that is the focus or has children, and before the node after
        // such a node. With nodes 0 to 5 and children on node 2, the ranges are 0-1, 2 and 3-5,
        // and node 2's variations follow its own diagram.
        addDiagram(v, maxLen, sNode, ct, sNode == fpos, sibling);
        sNode = ct;
      }
      
      // The next element may be the next diagram element, if
      // this one is either the focus node or has a child
      diagNow = ct == fpos || n.getChildCount() > 0;
    }
    addDiagram(v, maxLen, sNode, v.getChildCount(), sNode == fpos, sibling);
  }
  
  private void addDiagram(Variation v, int maxLen, int startPos, int endPos, boolean focus, boolean sibling) {
    // length of this diagram
    // Limit the length of a diagram to maxLen nodes
    for(int ct=startPos; ct < endPos; ct+=maxLen) {
      // Ranges are cut into pieces of at most maxLen nodes: 70 nodes give 0-29, 30-59 and 60-69.
      int eNode = Math.min(ct+maxLen, endPos);
      // The end node is inclusive, hence eNode-1.
      childs.add(new DiagramDef(v.getNodeAt(ct), v.getNodeAt(eNode-1)));
      // When the focus range is split, the last piece is the default selection.
      if (focus) defaultIndex = childs.size()-1; 
      
      // Now add all childs of all nodes up to eNode. Dont break childs across
      // diagram columns.
      for(int cn=ct; cn < eNode; cn++) {
        Node n = v.getNodeAt(cn);
        ValueComment vc = (ValueComment) n.getFamilyValue(FamilyComment.getFamilyComment());
        // Without sibling style a commented node comes before its variations; with sibling style
        // it comes after them.
        if (! sibling) {
          if (vc != null && vc.getComment() != null) childs.add(n);
        }
        
        for (int cc=0; cc<n.getChildCount(); cc++) {
          childs.add(n.getVariationAt(cc));
        }
        
        if (sibling) {
          if (vc != null && vc.getComment() != null) childs.add(n);
        }
      }
    }
  }
  
  public int getSize() {
    return childs.size();
  }

  public Object getElementAt(int index) {
    return childs.get(index);
  }
  
  public boolean isChildLeaf(int index) {
    Object obj = childs.get(index);
    // Only variations open a child column; diagrams and commented nodes are leaves.
    return !(obj instanceof Variation);
  }

  public ColumnModel getChildModel(int index) {
    Object obj = childs.get(index);
    if (obj instanceof Variation) {
      GameColumnModel gcm = new GameColumnModel(getGame(), (Variation) obj);
      // Child columns share the game position so double clicks work there too; game info is not
      // passed, so they show no header.
      gcm.setGamePos(getGamePos());
      return gcm;
    }
    return null;
  }
 
  public Game getGame() {
    return game;
  }

  public int getDefaultSelectionIndex() {
    return defaultIndex;
  }
  
  public void doubleClick(int index) {
    Object d = childs.get(index);
    Node n = null;
    if (d instanceof Node) n = (Node) d;
    else if (d instanceof DiagramDef) {
      DiagramDef dia = (DiagramDef) d;
      n = dia.getStart();
    }
    
    // Nothing opens without a game position, or when the item is a variation.
    if (gamePos != null && n != null) {
      SimplePosition pos = new SimplePosition(gamePos, n); 
      FrameManager.getFrameManager().openGamePositionFrame(pos);
    }
  }
  
  public String getToolTip(int index) {
    return null;
  }
  
  public BrowseCellRenderer getRenderer() {
    PreviewCellRenderer r = new PreviewCellRenderer(getGame());
    // When the variation has nodes, element 0 is its first diagram and fixes the cell size.
    r.setFixedSizeModel((DiagramSource) getElementAt(0));
    return r;
  }
  
  public JComponent getHeader(JList list) {
    if (gameInfo == null) return null;
    JTextArea area = new JTextArea(SgfText.getGameinfoLong(gameInfo));
    area.setEditable(false);
    area.setFont(list.getFont());
    return area;
  }
  
  public ValueInfo getGameInfo() {
    return gameInfo;
  }
  
  public void setGameInfo(ValueInfo gameInfo) {
    this.gameInfo = gameInfo;
  }

  public GamePosition getGamePos() {return gamePos;}
  
  public void setGamePos(GamePosition gamePos) { this.gamePos = gamePos; }

}
