/*
 * Defines the node comment family and maps its SGF properties to and from a ValueComment. Reading
 * builds the value through the base family, merges any TC text into C, and moves the first V
 * number into the value's Double. Writing lets the base family emit the text properties, then adds
 * V from that Double. applyValue hands a TextComment to the diagram, but only when the value holds
 * something and the diagram state collects comments.
 */
package alromex.sgf.property;

import alromex.sgf.FamilyDef;
import alromex.sgf.FamilyValue;
import alromex.sgf.Game;
import alromex.sgf.Node;
import alromex.sgf.parser.GenericProperty;
import alromex.sgf.parser.NodeDataContainer;
import alromex.sgf.parser.PropertyValue;
import alromex.sgf.parser.type.FloatValue;
import alromex.sgf.view.Diagram;
import alromex.sgf.view.TextComment;

// Node comment family:
// C = property containing comment
// N = short name of node
// V = value of this position (float)
// GB, GW = good for black,white
// UC = urgent
// TC = tree comment, merged into C when read
// HO = hotspot
public class FamilyComment extends FamilyDef 
{
    /**
     * Single shared instance, handed out by getFamilyComment.
     */
    static FamilyComment   setup = new FamilyComment();
    
    protected FamilyComment() {
        addProp(new PropDef("C *+", this,
		                      1, 1, 8, " "));
        addProp(new PropDef("N *",    this, 
                                          1, 1, 4, " "));
        addProp(new PropDef("HO",    this, 
                                          1, 1, 1, "1"));
    
        addProp(new PropDef("V",    this, 
                                          1, 1, 2, "0"));
        addProp(new PropDef("DM",    this, 
                                          1, 1, 1, "1"));
        addProp(new PropDef("GB",    this, 
                                          1, 1, 1, "1"));
        addProp(new PropDef("GW",    this, 
                                          1, 1, 1, "1"));
        addProp(new PropDef("UC",    this, 
                                          1, 1, 1, "1"));
        addProp(new PropDef("TC+",    this, 
                                          1, 1, 8, " "));
    }

    public Object getTreeMessage( FamilyValue val) {
        ValueComment value = (ValueComment) val;
        if( value.getNodeName() != null) 
            return value.getNodeName();
        return null;
    }
    
    public static FamilyComment getFamilyComment() {
        return setup;
    }
    
    public void parseNode2SGF(Game game, Node node, NodeDataContainer data) {
        ValueComment vc = (ValueComment) node.getFamilyValue(this);
        
        super.parseNode2SGF( game,node,data);
        
        // Set V 
        Double valc = vc.getValue();
        // V is added here because reading removed it from the text values, so the base family does
        // not write it; nothing is written when no number is set.
        if( valc != null) {
            PropertyValue val = PropertyValue.getPropertyValue( new FloatValue(valc.doubleValue()));
            data.addProperty( getProperty( "V"), val);
        }
            
        vc.getValueComment();
    }
    
    public FamilyValue parseSGF2Node(Game game, Node node, NodeDataContainer data) 
    {
        GenericProperty prop[] = data.getFamily(this);
        // A node with no property of this family gets no family value at all.
        if (prop == null)
            return null;
        
        ValueComment vc = (ValueComment) super.parseSGF2Node( game,node,data);
        String c = (String) vc.getLongValues().get( "C");
        
        // TC is taken out of the long values, so its text lives on only inside C.
        String tc = (String) vc.getLongValues().get( "TC");
        vc.getLongValues().remove( "TC");
        
        if( (tc != null)&&(tc.length() > 0)) {
            // A missing or empty C takes TC unchanged. Otherwise both are trimmed and joined by a
            // newline, so C " a " and TC "b " give "a\nb".
            if( (c == null)||(c.length() == 0))
                c = tc;
            else
                c = c.trim() + '\n' + tc.trim();
            vc.getLongValues().put( "C", c);
        }
        
        // Of the family's properties, only V needs handling beyond what the base family already
        // stored.
        for (int ct = 0; ct < prop.length; ct++) {
            GenericProperty p = prop[ct];
            String id = p.getSGFId();

            PropertyValue[] pval = data.getProperty(p);
            
            if( id.equals( "V")) 
            {
                // Only the first V value is used. It is held as a Double, so its text copy is
                // dropped to keep it from being written twice.
                vc.setValue( new Double( pval[0].getValue1().getFloat()));
                vc.getTextValues().remove( "V");
            } else if( id.equals( "HO")) {}
        }
        return vc;
    }
    
    public FamilyValue getNewValue() {
        return new ValueComment();
    }
    
    public void applyValue(Game game, Node node, Diagram d, 
                           FamilyValue val) 
    {
        // An empty value adds nothing to the diagram.
        if( val.isEmpty())
            return;
        if( d.getState().isCollectComment()) 
            d.addComment(new TextComment(d,node,val));
    }
}
