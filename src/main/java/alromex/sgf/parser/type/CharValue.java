package alromex.sgf.parser.type;

import alromex.sgf.Game;
import alromex.sgf.parser.ElementaryValue;
import alromex.sgf.parser.GameIOConfig;

/**
 * Wraps one value for a CharProperty.
 * Numbers can't be modeled using this.
 */
public class CharValue extends ElementaryValue {
    private String val;
    
    /**
     * The raw text is kept so that each input conversion starts from it, not from an already
     * decoded val.
     */
    private String original;
    
    public CharValue(String value) {
        val = value;
        original = value;
    }

    /**
     * If the value contains a linefeed, every run of whitespace is
     * collapsed to a single space and leading/trailing whitespace is dropped.
     * Otherwise the value is returned untouched.
     * @param val The string to convert.
     */
    private String removeLinefeed(String val) {
        if( val.indexOf( 10) < 0) 
            return val;
        StringBuffer rval = new StringBuffer();
        boolean wasWhite = false;
        for( int ct=0;ct<val.length();ct++) {
            char ch = val.charAt( ct);
            if( ch == 10) 
                wasWhite = true;
            else if( Character.isWhitespace(ch) ) 
                wasWhite = true;
            else {
                if( wasWhite && rval.length() > 0) 
                    rval.append( ' ');
                wasWhite = false;
                rval.append( ch);
            }
        }
        return rval.toString();
    }
    
    
    /**
     * This only reports the decoded text. val is left unchanged.
     */
    public String testInputConversion( GameIOConfig conf) {
        return conf.decode( unquoteString(original),true);
    }
    

    public void doInputConversion( Game g) {
        // This decodes from original, so calling it twice gives the same val rather than decoding
        // twice.
        val = removeLinefeed(g.getConfig().decode( unquoteString(original) ));
    }
    
    public String getSGFString(Game g) {
        // The value is encoded first and the encoded text is then quoted.
        return quoteString( g.getConfig().encode( val));
    }
    
    public String getString() {
        return val;
    }

    public boolean isType(int type) 
    {
        return (type & 4) != 0;
    }

}
