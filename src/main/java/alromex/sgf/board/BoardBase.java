/*
 * Shared base for board objects: one position plus a link to the owning FamilyValue, through which
 * getNode finds the node. Subclasses supply the type code, type name and family. equals and
 * hashCode combine the start and end positions and, for colored items, the colour.
 */
package alromex.sgf.board;

import alromex.sgf.BoardArea;
import alromex.sgf.BoardObject;
import alromex.sgf.BoardPosition;
import alromex.sgf.FamilyValue;
import alromex.sgf.Node;
import alromex.sgf.PositionTransform;

public abstract class BoardBase implements BoardObject {
    private FamilyValue fieldFamilyValue;
    private BoardPosition fieldPosition = null;

    public FamilyValue getFamilyValue () {
        return fieldFamilyValue;
    }

    public void setFamilyValue (FamilyValue val) {
        fieldFamilyValue = val;
    }


    /**
     * The copy is detached from its family value, so getNode on it returns null until
     * setFamilyValue is called; null is returned if Object.clone refuses.
     */
    public Object clone () {
        BoardBase val;
        try {
            val = (BoardBase) super.clone();
            val.fieldFamilyValue = null;
        }
        catch (CloneNotSupportedException e) {
            return null;
        }
        return val;
    }


    /**
     * Positions are compared with ==, by reference; subclasses add their own type and field
     * checks.
     */
    public boolean equals (Object object) {
        if (object == this)
            return true;
        if (!(object instanceof BoardBase))
            return false;
        BoardBase bs = (BoardBase) object;
        return bs.getPosition() == this.getPosition() &&
               bs.getEndPosition () == this.getEndPosition ();
    }


    /**
     * For single-field objects the end position is the position itself, so it counts 1 + 59 = 60
     * times: a setup of colour 2 with position hash h gives 2002 + 60h.
     */
    public int hashCode() {
        int h = 0;

        // Bei farbigen Objekten geht die Farbe zusaetzlich in den Hashwert ein.
        if (this instanceof ColoredBoardItem)
            h += 1001 * ((ColoredBoardItem)this).getColor();

        // Position kann null werden!
        return h + (getPosition() != null ? getPosition().hashCode() : 0)
                 + (getEndPosition() != null ? 59 * getEndPosition().hashCode() : 0);
    }

    public Node getNode () {
        FamilyValue val = getFamilyValue();

        if (val == null)
            return null;

        return val.getNode();
    }

    public BoardPosition getPosition () {
        return fieldPosition;
    }


    public void setPosition (BoardPosition pos) {
        fieldPosition = pos;
    }


    public BoardPosition getEndPosition () {
        return fieldPosition;
    }


    public void setEndPosition (BoardPosition endPosition) {
        // Wir sind nicht BoardArrow - Alle Objekte nutzen bis auf Arrow nur ein Feld.
        // ignore (endPosition)
    }


    public boolean isSelectedWith (double x1, double y1, double x2, double y2) {
        return false;
    }


    public boolean isSelectedWith (BoardArea area) {
        if (fieldPosition == null) return false;

        return fieldPosition.isSelectedWith (area);
    }


    public boolean canTransform (PositionTransform trans) {
        return fieldPosition.canTransform (trans);
    }

    
    public void transform (PositionTransform trans) {
        // The transformed position comes back as a return value and replaces the field.
        fieldPosition = fieldPosition.transform (trans);
    }


    /**
     * Matches only the type code; for example, a BoardSetup of colour 1 includes "AB".
     */
    public boolean includeThis (String key) {
        return getTypeCode ().equals (key);
    }


    /**
     * Matches type names such as "Setup", not type codes; a null array matches nothing.
     */
    public boolean isOneOfTypes (String[] key) {
        if (key == null) return false;
        
        String t = getType ();
        
        for (int i = 0; i < key.length; i++) {
            if (t.equals (key[i])) return true; 
        }
        
        return false;
    }
}
