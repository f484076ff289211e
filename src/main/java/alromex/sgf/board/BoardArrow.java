/*
 * Board object spanning two positions, with type code AR. setPosition is overridden to do nothing
 * and getPosition always returns null. So of the two points passed to a constructor, only the end
 * position is stored.
 */
package alromex.sgf.board;

import alromex.sgf.BoardPosition;
import alromex.sgf.PositionTransform;
import alromex.sgf.parser.GenericPropertyFamily;

public class BoardArrow extends BoardBase {
  private BoardPosition fieldEndPosition = null;
  private boolean fieldShowArrow = false;
  private GenericPropertyFamily fieldFamily = null;

  public String getTypeCode () {
      return "AR";
  }


  public BoardArrow (int x1, int y1, int x2, int y2) {
    setPosition (BoardPosition.getPosition (x1,y1));
    fieldEndPosition = BoardPosition.getPosition (x2,y2);
  }

  public BoardArrow (BoardPosition pos1, BoardPosition pos2) {
    setPosition (pos1);
    fieldEndPosition = pos2;
  }

    /**
     * BoardBase.clone drops the family value; the end position reference is shared with the copy.
     */
    public Object clone () {
        BoardArrow val = (BoardArrow) super.clone();
        return val;
    }

    /**
     * Only another BoardArrow can be equal; BoardBase then compares both start and end positions
     * by reference.
     */
    public boolean equals (Object object) {
        if (!(object instanceof BoardArrow))
            return false;
        return super.equals (object);
    }

  public BoardPosition getEndPosition () {
    return fieldEndPosition;
  }

  /**
   * Nothing in this class assigns fieldFamily, so this returns null.
   */
  public GenericPropertyFamily getFamily () {
      return fieldFamily;
  }

  public BoardPosition getPosition () {
    return null;
  }

  public void setPosition (BoardPosition pos) {
    // ignore setPosition (...)
    return;
  }

  public boolean getShowArrow () {
    return fieldShowArrow;
  }

  /**
   * Selection by coordinates never selects an arrow.
   */
  public boolean isSelectedWith (double x1, double y1, double x2, double y2) {
    return false;
  }

  public void setEndPosition (BoardPosition endPosition) {
    fieldEndPosition = endPosition;
  }

  public void setShowArrow (boolean showArrow) {
    fieldShowArrow = showArrow;
  }

  public String getType() {
    return "Arrow";
  }

  /**
   * Both the base check and the end position must allow the transform.
   */
  public boolean canTransform (PositionTransform trans) {
      return super.canTransform (trans) && fieldEndPosition.canTransform (trans);
  }

  public void transform (PositionTransform trans) {
      super.transform (trans);
      fieldEndPosition = fieldEndPosition.transform (trans);
  }
}
