/*
 * Holds one text value, with the raw text in original and the decoded form in val. Until
 * doInputConversion runs with a game, val equals the raw text. testInputConversion decodes with a
 * given config and changes no state. getSGFString encodes through the game's config when a game is
 * given, then quotes the result.
 */
package alromex.sgf.parser.type;

import alromex.sgf.Game;
import alromex.sgf.parser.ElementaryValue;
import alromex.sgf.parser.GameIOConfig;

/**
 * Wraps one value for a SimpleTextProperty.
 * Numbers can't be modeled using this.
 */
public class StringValue extends ElementaryValue 
{
    private String val;

    private String original;
    
    public StringValue(String value) 
    {
        assert value != null;
        val = value;
        original = value;
    }

    public String testInputConversion( GameIOConfig conf) {
        return conf.decode( unquoteString(original),true);
    }
    

    public void doInputConversion( Game g) {
        val = g.getConfig().decode( unquoteString(original) );
    }
    
    public String getSGFString( Game g ) {
        String v = val;
        if( g != null) 
            v = g.getConfig().encode( v );
        return quoteString(v);
    }
    
    public String getString() {
        return val;
    }

    public boolean isType( int type) 
    {
        return (type & 8) != 0;
    }
}
