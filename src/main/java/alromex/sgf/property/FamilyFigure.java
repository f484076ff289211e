/*
 * Defines the figure family, translates its SGF properties to and from a ValueFigure, and applies
 * that value to a diagram. Reading walks every family property on the node and sets figure fields.
 * It returns null unless a property that counts produced a value. A WX entry can mark a figure
 * start or give a rectangular view with an optional move number. For a node with a figure value,
 * writing emits VW and PM. It emits FG only for a figure start, MN when a new number is set, and
 * the private property for the past-move and title-range options.
 */
package alromex.sgf.property;

import alromex.sgf.BoardArea;
import alromex.sgf.BoardPosition;
import alromex.sgf.FamilyDef;
import alromex.sgf.FamilyValue;
import alromex.sgf.Game;
import alromex.sgf.Node;
import alromex.sgf.board.BoardView;
import alromex.sgf.parser.GenericProperty;
import alromex.sgf.parser.NodeDataContainer;
import alromex.sgf.parser.PropertyValue;
import alromex.sgf.parser.type.IntValue;
import alromex.sgf.parser.type.StringValue;
import alromex.sgf.view.Diagram;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** 
 * Parses the figure family, which is a list of:
 * FG, PM, VW, MN, WX and the private GOWRITEFG
 */
public class FamilyFigure extends FamilyDef 
{
	/**
	 * Single shared instance, handed out by getFamilyFigure.
	 */
	static FamilyFigure setup = new FamilyFigure();

	/**
	 * Option names written as the first value of the private property; the past-count option
	 * carries the count as a second value.
	 */
	final static String FG_PASTDIAGRAM = "includePastDiagram";
	final static String FG_PASTCOUNT = "includePastCount";
    final static String FG_MERGERANGE = "mergeTitleRange";
	final static String FG_PRIVAT = "GOWRITEFG";
		
	protected FamilyFigure() 
	{
		addProp(new PropDef("FG", this, 0, 2,
				1, 4));
		addProp(new PropDef("PM", this, 1, 1, 1));
		addProp(new PropDef("VW+", this, 0, 2, 16));
		addProp(new PropDef("MN", this, 1, 1, 1));
        
		addProp(new PropDef("GOWRITEFG+", this, 1, 2,
				8, 8));
		addProp(new PropDef("WX+", this, 0, 1,
				4));
	}

    public int getGroup() {
        return 32;
    }

	public void applyValue( Game game,Node node, Diagram d, FamilyValue val) {
		d.getState();
		
		ValueFigure value = (ValueFigure) val;

		// A new move number restarts numbering at that value and drops the move-number parity
		// rule.
		if (value.getNewNumber() != null) {
			int num = value.getNewNumber().intValue();
			d.setKeepMoveNumberParity( false);
			d.setNextMoveNumber(num);
		}

        BoardArea view = value.getVisibleArea();
        
        d.getBoard();
		// The allow-hide setting of the diagram's generation is passed on to every print-area call
		// below.
		boolean buildView = d.getGeneration().isAllowHide();

		// Only a figure start changes the diagram title and print area; other figure nodes only
		// affect numbering.
		if (value.isStartFigure()) 
        {
			d.setPrintAreaApplied(buildView);
			
			d.setDiagramTitle( value.getDiagramTitle());
			
            // With neither a view nor the whole-board flag, the diagram reapplies its current
            // print bounds if it has any. The whole-board flag clears the bounds to null, and a
            // view replaces them.
            if ((view == null)&&(! value.getShowWholeBoard()))
            {
                if( d.getPrintBounds() != null) 
                {
                    d.setPrintBounds( d.getPrintBounds());
                    d.applyPrintBounds( buildView);
                }
            } else
            {
                if( value.getShowWholeBoard())
                    d.setPrintBounds( null);
                else if( view != null) 
                    d.setPrintBounds( view);
                d.applyPrintBounds( buildView);
            }
		}
	}

	public void clearValue( Game game,Node node, Diagram d, FamilyValue val) {
		ValueFigure value = (ValueFigure) val;
	}

    /**
     * Returns the shared instance.
     */
	public static FamilyFigure getFamilyFigure() {
		return setup;
    }

	public void parseNode2SGF(Game game, Node node, NodeDataContainer data) {
		ValueFigure vc = (ValueFigure) node.getFamilyValue(this);
		if (vc == null)
			return;
		List view = vc.getView();
		boolean showFull = vc.getShowWholeBoard();
		
        // A view that covers every point, e.g. 361 points on a 19x19 board, is written as an empty
        // VW, the same as the whole board.
        if( (! showFull)&&(view != null)&&(game != null))
            showFull = (view.size() == game.getXSize() * game.getYSize());
        
		if (showFull) {
			data.addProperty(getProperty("VW"), PropertyValue
					.getPropertyValue());
		} else {
			data.addProperty(getProperty("VW"), generateEList(view, null));
		}

		if (vc.isStartFigure()) {
			// FG flags: a set bit switches the corresponding feature off
			int figProp = 0;
			if (!vc.isPrintCoordinates())
				figProp |= 1;
			if (!vc.isPrintTitle())
				figProp |= 2;
			if (!vc.isPrintExceptions())
				figProp |= 4;
			if (!vc.isRemoveCaptured())
				figProp |= 256;
			if (!vc.isPrintHCPoints())
				figProp |= 512;    
			// For example, with coordinates and captured-stone removal both off, figProp is 1 +
			// 256 = 257.
			data.addProperty(getProperty("FG"), PropertyValue.getPropertyValue(
					new IntValue(figProp), new StringValue(vc
							.getDiagramTitle())));
		}

		// PM is written for every node that has a figure value, not only for figure starts.
		data.addProperty(getProperty("PM"), PropertyValue
				.getPropertyValue(new IntValue(vc.getPrintNumbersSGF())));

		Integer num = vc.getNewNumber();
		if (num != null) {
			PropertyValue val = PropertyValue
					.getPropertyValue(new IntValue(num.intValue()));
			data.addProperty(getProperty("MN"), val);
		}
		
		// Past-to-diagram takes precedence over a past-move count, so at most one of the two
		// options is written.
		if (vc.isIncludePastToDiagram()) 
		{
			data.addProperty( getProperty( FG_PRIVAT),
			        new StringValue( FG_PASTDIAGRAM));
		} else if (vc.getIncludePastMoves() != null) 
		{
			data.addProperty( getProperty( FG_PRIVAT),
			        new StringValue( FG_PASTCOUNT),
			        new IntValue( vc.getIncludePastMoves().intValue()));
		}
        if (vc.isAddMoveRange()) 
        {
            data.addProperty( getProperty( FG_PRIVAT),
                    new StringValue( FG_MERGERANGE));
        }
	}

	public FamilyValue parseSGF2Node(Game game, Node node, NodeDataContainer data) {
		GenericProperty prop[] = data.getFamily(this);
		if (prop == null)
			return null;

		ValueFigure vc = new ValueFigure();
		boolean generateValue = false;
		for (int ct = 0; ct < prop.length; ct++) 
        {
			GenericProperty p = prop[ct];
			String id = p.getSGFId();

			PropertyValue[] pval = data.getProperty(p);
			if (id.equals("FG")) 
			{
				generateValue = true;
				vc.setStartFigure( true);
				// With no values, only the figure start is set, and the title and flags keep
				// ValueFigure's defaults. The flags are read as the reverse of the writer, so FG
				// 257 turns coordinates and captured-stone removal off.
				if (pval[0].getValueCount() > 1)
					vc.setDiagramTitle(pval[0].getValue2().getString());
				if (pval[0].getValueCount() > 0) {
					int figProp = pval[0].getValue1().getInt();
					vc.setPrintCoordinates((figProp & 1) == 0);
					vc.setPrintTitle((figProp & 2) == 0);
					vc.setPrintExceptions((figProp & 4) == 0);
					
					vc.setRemoveCaptured((figProp & 256) == 0);
					vc.setPrintHCPoints((figProp & 512) == 0);
				}

			} else if (id.equals("VW")) 
			{
				generateValue = true;
				vc.setStartFigure( true);
				// An empty VW means the whole board, and a point list naming every point is
				// treated the same way.
				if (pval[0].isValueEmpty()) 
				{
					vc.setShowWholeBoard(true);
				} else {
				    ArrayList vp = parseEList(pval);
				    if( vp.size() == game.getXSize()*game.getYSize())
				        vc.setShowWholeBoard( true);
				    else 
				    {	
	                    vc.setShowWholeBoard(false);
	                    vc.setViewedPoints( vp);
				    }
				}
			} else if (id.equals("PM")) 
			{
				generateValue = true;
				// A PM with no value falls back to mode 1.
				int mode = 1;
				if (pval[0].getValueCount() > 0)
					mode = pval[0].getValue1().getInt();
				vc.setPrintNumbersSGF(mode);
			} else if (id.equals("WX")) 
			{
				// Only entries starting with DefPic= or Picture= are used. Any other WX text is
				// ignored and does not, by itself, make a value.
				for( int ck=0;ck<pval.length;ck++) {
					String arg = pval[ck].getValue1().getString();
					if( (arg.length() >= 7)
					&&(arg.substring(0,7).equals("DefPic=") ) )  
					{
						generateValue = true;
						vc.setStartFigure( true);
					} else if( (arg.length() >= 8)
					&&(arg.substring(0,8).equals("Picture=") ) )  
					{
						generateValue = true;
						vc.setStartFigure( true);
						// area: four SGF coordinates (x/y low, x/y high), then an optional 3-digit move number
						String area = arg.substring(8);
						if( area.length() >= 4) 
						{
							// Each letter is its offset from 'a', so Picture=cdfh gives x 2..5 and
							// y 3..7.
							int xlo = area.charAt(0)-'a';
							int ylo = area.charAt(1)-'a';
							int xhi = area.charAt(2)-'a';
							int yhi = area.charAt(3)-'a';
							// A rectangle with any corner off the board sets no view, but the move
							// number after it is still read.
							if( (xlo >= 0)&&(xlo < game.getXSize())
							&&(xhi >= 0)&&(xhi < game.getXSize())
							&&(ylo >= 0)&&(ylo < game.getYSize())
							&&(yhi >= 0)&&(yhi < game.getYSize()))
							{
								// A rectangle from corner to corner counts as the whole board.
								if( (xlo == 0) 
								&&(ylo == 0)
								&&(xhi == game.getXSize()-1)
								&&(yhi == game.getYSize()-1))
									vc.setShowWholeBoard( true);
								else 
								{	
									vc.setShowWholeBoard( false);

									BoardObjectArray al = new BoardObjectArray();
									// Every point of the inclusive rectangle becomes a BoardView,
									// column by column, so the example above gives 4 x 5 = 20
									// points. If a low letter lies above its high letter, the
									// loops never run and the view is empty.
									for( int cx=xlo;cx<xhi+1;cx++) {
										for(int cy=ylo;cy<yhi+1;cy++) {
			                                BoardView bv = new BoardView();
			                                bv.setPosition( BoardPosition.getPosition(cx, cy));
			                                al.add( bv);
										}
									}
									vc.setView( al);
								}
							}

							String nro = area.substring(4);
							// Picture=cdfh012 sets move number 12. A number of 0 or below, or text
							// that Integer.parseInt rejects, is ignored.
							if( nro.length() >= 3) 
							{
							    try {
							        int mnro = Integer.parseInt( nro.substring(0,3));
							        if( (mnro > 0)&&(mnro < 1000))
							            vc.setNewNumber( new Integer( mnro));
							    } catch( NumberFormatException exc) {}
							}

						}
					}
				}
			} else if (id.equals("MN")) 
			{
				generateValue = true;
				// The number comes from IntValue, so text that cannot be parsed gives move number
				// 0.
				vc.setNewNumber(new Integer(pval[0].getValue1().getInt()));
			} else if (id.equals( FG_PRIVAT)) 
			{
				// Options are applied in order, so a later past-count overrides an earlier
				// past-diagram, and the reverse. A count that is missing, not a number, or not
				// positive is ignored.
				for( int cv=0;cv<pval.length;cv++) 
				{
				    PropertyValue value = pval[cv];
				    String par = value.getValue1().getString();
					if( par.equals( FG_PASTDIAGRAM)) 
					{
						vc.setIncludePastToDiagram(true);
						vc.setIncludePastMoves(null);
					} else if( par.equals( FG_PASTCOUNT)) 
					{
					    if( value.getValue2() != null) 
					    {
						    try {
						        int past = Integer.parseInt( value.getValue2().getString());
								if( past > 0) 
						        {
									vc.setIncludePastMoves(new Integer(past));
		                            vc.setIncludePastToDiagram(false);
						        }
						    } catch( NumberFormatException exc) {}
					    }
					} else if( par.equals( FG_MERGERANGE)) 
                    {
                        vc.setAddMoveRange(true);
                    }
				}
			}
		}

        // The private property does not set generateValue on its own. So a node with only
        // GOWRITEFG, or only unused WX text, gets no figure value and its options are dropped.
        if( generateValue) {
        } else
            return null;

        return vc;
	}

    /**
     * When the figure has a view, its view points are added after the objects collected by the
     * base family.
     */
    public void getAllBoardObjects( Game game, Node node, Collection target) {
        super.getAllBoardObjects(game,node,target);
        ValueFigure vf = (ValueFigure)node.getFamilyValue(this);
        if( vf != null) {
            if( vf.getView() != null)
                target.addAll(vf.getView());
        }
    }

}
