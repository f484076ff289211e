/*
 * Holds a node's comment and name as long text entries under the keys C and N, plus an optional
 * numeric value and value-comment code. isEmpty reports whether any of the four is set, and merge
 * fills in only the fields still missing from another value.
 */
package alromex.sgf.property;

import alromex.sgf.FamilyDef;
import alromex.sgf.FamilyValue;

public class ValueComment extends ValueTextBase
{
    private Double fieldValue = null;
    private Integer fieldValueComment = null;

    public ValueComment()
    {
        super(true);
    }

    public Object clone()
    {
        ValueComment val = (ValueComment) super.clone();
        return val;
    }

    public String getComment()
    {
        return (String) getLongValues().get("C");
    }

    public String getNodeName()
    {
        return (String) getLongValues().get("N");
    }

    public Double getValue()
    {
        return fieldValue;
    }

    public Integer getValueComment()
    {
        return fieldValueComment;
    }

    /**
     * Returns null for every code.
     */
    public static String getValueCommentText(int value)
    {
        return null;
    }
    public void setComment(String comment)
    {
        // Null removes the C entry rather than storing a null text; setNodeName handles N the same
        // way.
        if (comment == null)
            getLongValues().remove("C");
        else
            getLongValues().put("C", comment);
    }

    public void setNodeName(String nodeName)
    {
        if (nodeName == null)
            getLongValues().remove("N");
        else
            getLongValues().put("N", nodeName);
    }

    public void setValue(Double value)
    {
        fieldValue = value;
    }

    public void setValueComment(Integer valueComment)
    {
        fieldValueComment = valueComment;
    }

    public FamilyDef getFamily()
    {
        return FamilyComment.getFamilyComment();
    }

    public boolean isEmpty()
    {
        // An empty comment or name string counts as unset; the two numbers count as set whenever
        // they are non-null, even when they are zero.
        String com = getComment();
        if (com != null && com.length() > 0)
            return false;
        String nam = getNodeName();
        if (nam != null && nam.length() > 0)
            return false;
        if (fieldValue != null )
            return false;
        if (fieldValueComment != null)
            return false;
        return true;
    }
    public void merge(FamilyValue val)
    {
        // val must be a ValueComment or the cast throws ClassCastException; this object's own
        // non-null numbers win over the other's.
        super.merge(val);
        ValueComment cval = (ValueComment)val;
        if (fieldValue == null)
            fieldValue = cval.fieldValue;
        if (fieldValueComment == null)
            fieldValueComment = cval.fieldValueComment;

      }
}
