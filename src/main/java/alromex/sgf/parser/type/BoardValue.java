/*
 * Holds one board point as two coordinate chars, or a pass flag instead. The constructors fill the
 * coordinates from a BoardPosition or from two SGF coordinate letters decoded by SGFUtil, and
 * getString and getSGFString turn them back into two letters. isBoard checks a non-pass point
 * against the size of a given game.
 */
package alromex.sgf.parser.type;

import alromex.sgf.BoardPosition;
import alromex.sgf.Game;
import alromex.sgf.SGFUtil;
import alromex.sgf.parser.ElementaryValue;

/**
 * Wraps one value for a BoardProperty.
 */
public class BoardValue extends ElementaryValue {
	private char       val1 = 0;
	private char       val2 = 0;
	private boolean    pass = false;

    public boolean isBoard(Game g) 
	{
		if (isPass()) 
			return false;
        if ( (val1 < 0)
           ||(val1 >= g.getXSize()))
            return false;
        if ( (val2 < 0)
           ||(val2 >= g.getYSize()))
            return false;
        return true;
    }

    public BoardValue(BoardPosition pos)
    {
        if (pos.isPass())
        {
            pass = true;
        } else
        {
            val1 = (char)pos.getX();
            val2 = (char)pos.getY();
        }
    }
    
	public BoardValue(String value, Game g) 
	{
		// Text with fewer than two characters, including an empty value, is read as a pass.
		if (value.length() < 2) 
		{
			pass = true;
		} else 
		{
			val1 = (char) SGFUtil.getSGF2X(value.charAt(0));
			val2 = (char) SGFUtil.getSGF2X(value.charAt(1));
			
			// Decoded coordinates outside 0..51 make the value a pass. When a game is given, the
			// point must also fit that game's board, or it becomes a pass as well.
			if ((val1 < 0) || (val1 >= 52) || (val2 < 0) || (val2 >= 52)) 
			{
				pass = true;
			} else if (g != null) 
			{
				if ((val1 >= g.getXSize()) || (val2 >= g.getYSize()))
					pass = true;
			}
		}
	}

    public int getLocationX()
    {
        return val1;
    }
    
    public int getLocationY()
    {
        return val2;
    }
    
    public String getSGFString(Game g)
    {
        if (pass)
        {
        // A pass is written as an empty string when no game is given or either board side is
        // larger than 19, and as "tt" otherwise.
        if ((g == null)||(g.getXSize() > 19) || (g.getYSize() > 19))
            return "";
            return "tt";
        } else
        	return new StringBuffer().append(String.valueOf(SGFUtil
					.getX2SGF(val1))).append(SGFUtil.getX2SGF(val2))
					.toString();
    }

	public boolean isPass() {
		return pass;
	}

	public boolean isType(int type) {
		// A pass matches bit 0x20 of the type mask and a point matches bit 0x10.
		if (pass)
			return (type & 0x20) != 0;
		else
			return (type & 0x10) != 0;
	}

	public String getString() {
		if (pass)
			return "";
		else
			return new StringBuffer().append(
					String.valueOf(SGFUtil.getX2SGF(val1))).append(
					SGFUtil.getX2SGF(val2)).toString();
	}

}
