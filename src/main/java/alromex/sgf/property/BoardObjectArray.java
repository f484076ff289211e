/*
 * Keeps a list of BoardObject elements tied to one FamilyValue parent, filling in ParentArray's
 * element hooks. Each hook casts its element to BoardObject and does nothing for null. Set stamps
 * the array's parent on the element and reset clears it. cloneElement copies an element with its
 * parent cleared, so the copy passes the no-parent assert when it is added to another array. The
 * checked hooks assert that the element had no parent before set and belonged to this array's
 * parent before reset; the NoCheck hooks skip those asserts.
 */
package alromex.sgf.property;

import alromex.sgf.BoardObject;
import alromex.sgf.FamilyValue;
import alromex.sgf.util.ParentArray;

import java.util.Collection;

public class BoardObjectArray extends ParentArray {

    public BoardObjectArray() {
    }

    public BoardObjectArray(Collection c) {
        super(c);
    }

    /**
     * Only a FamilyValue parent is accepted; any other object fails the cast.
     */
    public void setParent(Object o) {
        super.setParent((FamilyValue) o);
    }

    protected Object cloneElement(Object o) {
        if (o == null) {
            return null;
        }
        BoardObject bobj = (BoardObject) o;
        BoardObject cobj = (BoardObject) bobj.clone();
        cobj.setFamilyValue(null);
        return cobj;
    }

    protected void resetElementParent(Object o) {
        if (o == null) {
            return;
        }
        BoardObject bobj = (BoardObject) o;
        assert bobj.getFamilyValue() == getParent() : "Should be "
                + bobj.getFamilyValue() + "==" + getParent();
        bobj.setFamilyValue(null);
    }

    protected void setElementParent(Object o) {
        if (o == null) {
            return;
        }
        BoardObject bobj = (BoardObject) o;
        assert bobj.getFamilyValue() == null;
        bobj.setFamilyValue((FamilyValue) getParent());
    }

    protected void resetElementParentNoCheck(Object o) {
        if (o == null) {
            return;
        }
        BoardObject bobj = (BoardObject) o;
        bobj.setFamilyValue(null);
    }

    protected void setElementParentNoCheck(Object o) {
        if (o == null) {
            return;
        }
        BoardObject bobj = (BoardObject) o;
        bobj.setFamilyValue((FamilyValue) getParent());
    }
}
