package alromex.gui.view;

import alromex.export.MediaContext;
import alromex.gui.GameView;
import alromex.gui.Utilities;
import alromex.sgf.BoardItem;
import alromex.sgf.BoardObject;
import alromex.sgf.board.BoardMove;
import alromex.sgf.view.BoardException;
import alromex.sgf.view.Diagram;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Locale;

/**
 * Represents an BoardException on screen
 */
public class ExceptionView {
	/**
	 *  Exception displayed
	 */
	private BoardException exception;

  /**
   true if this is the last exception with this mark
   */
  private boolean last;
  
  /**
   true if this is the first exception with this mark
   */
  private boolean first;
  
  
  
  /**
   height of object in graphics. This is set by buildGraphics and used during paint phases
   */
  private float height;
  
  /**
   * offset for text
   */
  private float textOffset;
  
  /**
   * offset for move
   */
  private float moveOffset;
  
  /**
   required width. See above
   */
  private float width;
	
  /**
   texts when the message is printed. Set in parseMessage. They are intended to be printed together with BoardItems and together
   with it they represent the message
   */
  private String[] texts;
  
  /**
   bounds of all texts. This is set by buildGraphics
   */
  private Rectangle2D[] textBounds;
  
  /**
   items when printing the message. They are printed between texts.
   */
  private BoardItem items[];

  /**
   this is the target move of the exception...
   */
  private BoardItem target;

  /**
   ... and this is its reference
   */
  private BoardItem reference;

  
  /**
   offset passed to paint commands.. it is set by parseMessage
   */
  private int numberOffset;

  /**
  Format of the pass-move message
  */
  private MessageFormat passFormat;
	

  /**
  Format of the missing-move message
  */
  private MessageFormat missingFormat;

  
	/**
	Format of the on top of message
	*/
  private MessageFormat moveOnTopOfFormat;

  /**
	Format of the on top of warning message
	*/
  private MessageFormat moveOnTopOfWarningFormat;
	/**
	Format of the move at message
	*/
  private MessageFormat moveAtFormat;
	/**
	Locale of the formats defined above.
	*/
	private Locale msgLocale;

	/**
	Diagram of the exception; useful for mode changes
	*/
	private Diagram diagram;
	/**
	Marker of the target inside the formatted message
	*/
	private static char MARK_TARGET = 1;
	/**
	Marker of the reference inside the formatted message
	*/
	private static char MARK_REFERENCE = 2;

	/**
	Returns the exception of this ExceptionView
	*/
	public BoardException getException() {
		return exception;
	}

	/**
	Sets the exception of this ExceptionView
	*/
	public void setException(BoardException exception) {
		this.exception = exception;
	}

	/**
	Checks that we are working in required locale
	*/
	private void checkLocale() {
		// Locales are compared by reference, so any new Locale object from Utilities clears the
		// cached formats. They are then rebuilt lazily by getFormat in the new locale.
		if (Utilities.getSgfLocale() != msgLocale) {
			msgLocale = Utilities.getSgfLocale();
			passFormat = null;
			missingFormat = null;
			moveOnTopOfFormat = null;
			moveOnTopOfWarningFormat = null;
			moveAtFormat = null;
		}
	}

	/**
	Returns the MessageFormat for passed exception
	*/
	private MessageFormat getFormat(BoardException exception) {
		// Runs before any cache lookup so a format built for an earlier locale is never returned.
		checkLocale();
		if (exception.getType() == 1) {
			if (passFormat == null) {
				passFormat = new MessageFormat(Utilities.getSgfString("EXCEPTION_MOVE_IS_PASS"));
			}
			return passFormat;
		}
		if (exception.getType() == 3) {
			if (moveAtFormat == null) {
				moveAtFormat = new MessageFormat(Utilities.getSgfString("EXCEPTION_MOVE_AT"));
			}
			return moveAtFormat;
		}
		if (exception.getType() == 4) {
			if (moveOnTopOfFormat == null) {
				moveOnTopOfFormat = new MessageFormat(Utilities.getSgfString("EXCEPTION_ON_TOP_OF"));
			}
			return moveOnTopOfFormat;
		}
		if (exception.getType() == 5) {
			if (moveOnTopOfWarningFormat == null) {
				moveOnTopOfWarningFormat = new MessageFormat(Utilities.getSgfString("EXCEPTION_ON_TOP_OF_WARNING"));
			}
			return moveOnTopOfWarningFormat;
		}
		if (exception.getType() == 2) {
			if (missingFormat == null) {
				missingFormat = new MessageFormat(Utilities.getSgfString("EXCEPTION_MOVE_MISSING"));
			}
			return missingFormat;
		}
		// Unknown exception types have no format; callers print "<?>" instead.
		return null;
	}

	/**
	Appends the message as text into txt. It's used for text export
	*/
	public void getAsText(Diagram diag, BoardMetrics metrics, StringBuffer txt) {
		BoardObject t = exception.getTarget();
		if (t instanceof BoardMove) {
			BoardMove move = (BoardMove) t;
			// Move numbers are shown relative to the diagram's number offset; a cached number 57
			// with offset 50 prints as 7.
			int offset = diag.getNumberOffset();
			String ref = metrics.getReferenceString(diag.getReference(move.getPosition()));
			// Format argument {0} is the move reference and {1} is the position string.
			Object[] vals = {Utilities.getMoveReference(move.getColor(),(move.getCachedNumber()-offset)),ref};
			MessageFormat format = getFormat(exception);
			if (format != null) {
				format.format(vals,txt,null);
			} else {
				txt.append("<?>");
			}
		}
	}

	/**
	Parses the message. It is able to transform references into graphic items
	*/
	public void parseMessage(BoardMetrics metrics) {
		// If the target is not a BoardMove, texts and items keep their previous values. When they
		// are still null they become one empty text slot and no items, so only the prefix and
		// postfix show.
		BoardObject t = exception.getTarget();
		if (t instanceof BoardMove) {
			BoardMove move = (BoardMove) t;
			numberOffset = diagram.getNumberOffset();

			// Both items are created once and reused by later calls. The reference stone is fixed
			// at creation, while the target stone is refreshed from the diagram on each call.
			if (target == null) {
				target = new BoardItem();
			//  the target does not know its original move
				target.viewStoneNumber = true;
			}
			if (reference == null) {
				reference = new BoardItem();
				reference.viewStoneNumber = true;
				reference.stone = move;
			}

			Object tRef = diagram.getReference(move.getPosition());
			String targetString = null;
			if (tRef instanceof BoardMove) {
				target.stone = (BoardMove) tRef;
			} else {
			  targetString = metrics.getReferenceString(tRef);
			}
			// Characters 1 and 2 stand in for the move graphics inside the formatted text. The
			// target marker is used only when the position holds a move; otherwise the position
			// string is inserted as text.
			Object[] vals = {String.valueOf(MARK_REFERENCE),(targetString != null)?targetString : String.valueOf(MARK_TARGET)};
			MessageFormat format = getFormat(exception);
			String fv;
			if (format != null) {
				fv = format.format(vals);
			} else {
				fv = "<?>";
			}

			items = null;
			texts = new String[] {fv};
			
			// Only the first occurrence of each marker is used.
			int posRef = fv.indexOf(MARK_REFERENCE);
			int posTar = fv.indexOf(MARK_TARGET);
			if (posRef >= 0 || posTar >= 0) {
			items = new BoardItem[2];
				texts = new String[3];
				if (Math.min(posRef,posTar) > 0) {
					texts[0] = fv.substring(0,Math.min(posRef,posTar));
				}
				if ((Math.max(posRef,posTar)-(Math.min(posRef,posTar)+1)) > 0) {
					texts[1] = fv.substring(Math.min(posRef,posTar)+1,Math.max(posRef,posTar));
				}
				if ((Math.max(posRef,posTar)+1) < fv.length()) {
					texts[2] = fv.substring(Math.max(posRef,posTar)+1);
				}
				if (posRef >= 0 && posTar >= 0) {
					if (posRef > posTar) {
						items[0] = target;
						items[1] = reference;
					} else {
						items[0] = reference;
						items[1] = target;
					}
				} else {
					// With one marker the other position is -1, so max() picks the one found. This
					// gives two texts around a single item.
					items = new BoardItem[1];
					texts = new String[2];
					if (Math.max(posRef,posTar) > 0) {
						texts[0] = fv.substring(0,Math.max(posRef,posTar));
					}
					if ((Math.max(posRef,posTar)+1) < fv.length()) {
						texts[1] = fv.substring(Math.max(posRef,posTar)+1);
					}
					if (posRef >= 0) items[0] = reference;
					if (posTar >= 0) items[0] = target;
				}
			}
			
		}
		// After this, texts has at least one slot and items is non-null, possibly empty; paint and
		// buildGraphics rely on both.
		if (texts == null) {
			texts = new String[1];
		}
		if (items == null) {
			items = new BoardItem[0];
		}
		// The list prefix goes only before the first exception. The last one gets the postfix and
		// every other one gets the separator, always appended to the final text slot.
		if (first) {
		  String prefix = Utilities.getSgfString("EXCEPTION_LIST_PREFIX");
		  if (prefix.length() > 0) {
				if (texts[0] == null) {
				  texts[0] = prefix;
			  } else {
				  texts[0] = prefix + texts[0];
			  }
			}
	}
		
		String postfix="";
		if (last) {
		  postfix = Utilities.getSgfString("EXCEPTION_LIST_POSTFIX");
		} else {
		  postfix = Utilities.getSgfString("EXCEPTION_LIST_SEPARATOR");
		}
		if (postfix.length() > 0) {
			if (texts[texts.length-1] == null) {
			  texts[texts.length-1] = postfix;
		  } else {
			  texts[texts.length-1] += postfix;
		  }
		}
	}
	
/**
Builds the graphics of texts: measures texts and moves and computes size and offsets
*/
	public void buildGraphics(BoardMetrics metrics, FontRenderContext fontContext) {
		// Must run after parseMessage. Width is one move diameter per item plus the measured width
		// of every non-null text.
		width = items.length*metrics.getMoveDiameterMax();
		float moveHeight = metrics.getMoveDiameterMax();
		textBounds = new Rectangle2D[texts.length];
				// Font slot 7 is also the one paint sets and prints with, so the measured widths
				// match the painted text.
				Font fnt = metrics.getFont(7);
	  float textAscent = 0;
	  float textDescent = 0;
	  float textLeading = 0;
		for (int ct = 0; ct < texts.length; ct++) {
			if (texts[ct] != null) {
			  LineMetrics lm = fnt.getLineMetrics(texts[ct],fontContext);
			  textBounds[ct] = fnt.getStringBounds(texts[ct], fontContext);
				width += textBounds[ct].getWidth();
			  textAscent = Math.max(textAscent, lm.getAscent());
			  textDescent = Math.max(textDescent, lm.getDescent());
			  textLeading = Math.max(textLeading, lm.getLeading());
			}
		}
		float textHeight = textAscent+textDescent;
		// Height is rounded up. For example, diameter 20, ascent 12, descent 4 and leading 2 give
		// max(20.3, 18), which is 21.
		height = (float) Math.ceil(Math.max(moveHeight+.3f,textHeight+textLeading));
	  this.textOffset = textAscent;
	  this.moveOffset = 0;
	  // The shorter of text and move is centred against the taller one. In the example above the
	  // text offset becomes 12 + (20-16)/2 = 14 and the move offset stays 0.
	  if (textHeight > moveHeight) {
		  this.moveOffset += (textHeight-moveHeight)/2;
	  } else {
	  this.textOffset += (moveHeight-textHeight)/2;
  }

		}

	/**
	Returns the height of this component
	@return height
	@see BoardMetrics
	*/
	public float getHeight() {
		return height;
	}

	/**
	Returns the width of this component
	@return width, as above
	@see BoardMetrics
	*/
	public float getWidth() {
		return width;
	}

	/**
	Paints the component at preset coordinates
	@param mc media context destination
	@param selected selected items
	@param metrics graphic metrics
	@param x upper x of the area
	@param y upper y of the area
	*/
	public void paint(MediaContext mc,HashSet selected, BoardMetrics metrics, float x, float y) {
		Graphics2D g = mc.getGraphics2D();
		// Text ct is painted before item ct, and x advances past each, so items interleave between
		// the text pieces.
		for (int ct = 0; ct < texts.length; ct++) {
			if (texts[ct] != null) {
				mc.setPaintPhase(64);
				mc.setFont(7,metrics.getFont(7));
				g.setColor(Color.black);
				float align = -1;
				float val = -1;
				mc.printAligned(7, x, ((double) y)+this.textOffset, align,val,texts[ct], 0);
				x += textBounds[ct].getWidth();
			}
			if (items.length > ct) {
				// paintMove takes the stone centre, hence the half-diameter shift from the
				// upper-left corner.
				metrics.paintMove(items[ct],true,this.numberOffset,selected,mc,x+metrics.getMoveDiameterMax()/2,y+metrics.getMoveDiameterMax()/2+this.moveOffset);
				x += metrics.getMoveXSize();
			}
		}
}

	/**
	Get diagram property...
	*/
	public Diagram getDiagram() {
		return diagram;
	}

	/**
	Set diagram property...
	*/
	public void setDiagram(Diagram diagram) {
		this.diagram = diagram;
	}

	/**
	Creates a widget to display this item
	*/
	public ExceptionComponent getComponent(GameView gameView) {
		ExceptionComponent comp = new ExceptionComponent();
		comp.setException(this);
		comp.setGameView(gameView);
		return comp;
	}

	/**
	returns the last property
	*/
	public boolean isLast() {
		return last;
	}

	/**
	sets the last property
	*/
	public void setLast(boolean last) {
		this.last = last;
	}

  /**
   Is this exception the first in the list of exceptions
   @return true if it's so
   */
  public boolean isFirst() {
    return first;
  }

  /**
   sets the first property
   @param first true sets the first property
   */
  public void setFirst(boolean first) {
    this.first = first;
  }

}
