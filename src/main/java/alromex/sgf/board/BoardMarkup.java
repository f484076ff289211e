/*
 * Single-position mark whose integer symbol selects its type code; two markups are equal when they
 * share the same position instance and the same symbol.
 */
package alromex.sgf.board;

import alromex.sgf.parser.GenericPropertyFamily;
import alromex.sgf.property.FamilyMark;

public class BoardMarkup extends BoardBase
{
    private int fieldSymbol = 0;
    private static GenericPropertyFamily fieldFamily = FamilyMark.getFamilyMark();

    /**
     * Symbols 1 to 6 map to MA, CR, TR, SQ, SL and M; any other symbol, including the initial 0,
     * yields an empty code.
     */
    public String getTypeCode () {
        switch (getSymbol()) {
        case 2: return "CR";
        case 6: return "M";
        case 4: return "SQ";
        case 5: return "SL";
        case 3: return "TR";
        case 1: return "MA";
        }
            
        return "";
    }

    public Object clone ()
    {
        BoardMarkup val;
        val = (BoardMarkup) super.clone();
        return val;
    }

    public boolean equals (Object object)
    {
        if (object == this)
            return true;
        if (!(object instanceof BoardMarkup))
            return false;
        BoardMarkup bs = (BoardMarkup) object;
        return bs.getPosition() == this.getPosition() &&
        bs.fieldSymbol == this.fieldSymbol;
    }


    public GenericPropertyFamily getFamily ()
    {
        return fieldFamily;
    }


    public int getSymbol ()
    {
        return fieldSymbol;
    }

    /**
     * Any int is accepted; values outside 1 to 6 leave the type code empty.
     */
    public void setSymbol (int symbol)
    {
        fieldSymbol = symbol;
    }

    public String getType ()
    {
        return "Markup";
    }
}
