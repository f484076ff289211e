package alromex.sgf.parser;

import alromex.sgf.Game;
import alromex.sgf.PropertyDef;
import alromex.sgf.property.FamilyRoot;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This class contains parsed data of one Game's Node.
 * <p>
 * It contains SGF properties and parsed values of Node.
 * All properties and values are indexed by instance of PropertyDef which
 * belongs to one of PropertyFamilys (which are values of container groups).
 * NodeDataContainer also contains the start line of the node in the file.
 * This datatype also contains references to siblings, children and next
 * NodeDataContainers.
 * </p>
 */

public class NodeDataContainer {
    /**
     * This value is linked list to other game nodes in variation.
     */
    private NodeDataContainer nextContainer = null;

    /**
     * This value is linked list to other game nodes in tree siblinghood.
     */
    private NodeDataContainer sibling = null;

    /**
     * This value is linked list to other children game nodes in tree.
     */
    private NodeDataContainer firstChild = null;

    /**
     * This value is table of pairs (PropertyDef-ArrayList) of data.
     */
    private HashMap values;

    /**
     * This value gives HashMap of family specific structures.
     */
    private HashMap familys;

    /**
     * Bitwise OR of the group constants of every family added. It is never cleared.
     */
    private int gFlags = 0;

    /**
     * This value is used at reading file for information about node
     * position in file stream.
     */
    private int startLine = 0;
    
    /**
     * Create NodeDataContainer.
     */
    public NodeDataContainer(int startLine) {
	values = new HashMap();
	familys = new HashMap();
	this.startLine = startLine;
    }
    
    /**
     * Add a parsed property into the container.
     */
    public void addProperty(PropertyDef id, PropertyValue[] value) {
	// An empty array adds nothing, not even the family entry, so the property stays absent.
	if(value.length==0) {
	    return;
	}
	Object val = values.get(id);
	Object fam = familys.get(id.getPropertyFamily());
	ArrayList fv = null;
	if(fam==null) {
	    fv = new ArrayList();
	    familys.put(id.getPropertyFamily(), fv);
	} else fv = (ArrayList)fam;
	
	// Each family lists its distinct property ids in first-added order. Values for a repeated id
	// accumulate in values instead.
	if(fv.indexOf(id)<0) {
	    fv.add(id);
	}

	ArrayList vv = null;
	if(val==null) {
	    vv = new ArrayList();
	    values.put(id, vv);
	} else vv = (ArrayList) val;
	for(int ct=0; ct<value.length; ct++) {
	    vv.add(value[ct]);
	}
	gFlags |= id.getPropertyFamily().getGroup();
    }

    /**
     * Add a public property into the container.
     */
    public void addProperty(GenericProperty id, PropertyValue value) {
	// Unlike the array overload, this always stores the value and registers the family.
	Object val = values.get(id);
	Object fam = familys.get(id.getPropertyFamily());
	ArrayList fv = null;
	if(fam==null) {
	    fv = new ArrayList();
	    familys.put(id.getPropertyFamily(), fv);
	} else fv = (ArrayList)fam;
	
	if(fv.indexOf(id)<0) {
	    fv.add(id);
	}

	ArrayList vv = null;
	if(val==null) {
	    vv = new ArrayList();
	    values.put(id, vv);
	} else vv = (ArrayList) val;
	vv.add(value);

	gFlags |= id.getPropertyFamily().getGroup();
    }

    /**
     * Add property with null or one code.
     *
     * @param id property identifier
     * @param val ElementaryValue (if null it constructs property with no value)
     */
    public void addProperty(GenericProperty id, ElementaryValue val) {
	if(val==null) {
	    // A null value becomes a property with no value, written as [].
	    addProperty(id, PropertyValue.getPropertyValue());
	} else {
	    addProperty(id, PropertyValue.getPropertyValue(val));
	}
    }

    /**
     * Add property with two values.
     *
     * @param val1 first ElementaryValue
     * @param val2 second ElementaryValue
     */
    public void addProperty(GenericProperty id, ElementaryValue val1,
			    ElementaryValue val2)
    {
	addProperty(id, PropertyValue.getPropertyValue(val1, val2));
    }

    /**
     * Get properties belonging to specific family.
     * @param fam property family
     * @return Properties of family fam.
     */
    public GenericProperty[] getFamily(GenericPropertyFamily fam) {
	ArrayList val = (ArrayList)familys.get(fam);
	// An absent family gives null, not an empty array.
	if(val==null) {
	    return null;
	}
	// Every id stored for the family must be a GenericProperty, or toArray throws
	// ArrayStoreException.
	return (GenericProperty[])
	    val.toArray(new GenericProperty[val.size()]);
    }

    /**
     * Get iterator of property familys.
     */
    public Iterator getFamilyIterator() {
	return familys.keySet().iterator();
    }

    /**
     * Get youngest child.
     */
    public NodeDataContainer getFirstChild() {
	return firstChild;
    }

    /**
     * Get child count. 0 in children absence.
     */
    public int getChildCount() {
	int cnt = 0;
	// Counts the sibling chain starting at firstChild.
	for(NodeDataContainer data=firstChild; data!=null; ) {
	    cnt++;
	    data = data.getSibling();
	}
	return cnt;
    }

    /**
     * Get group flags.
     * @return a set of flags corresponding to group constants.
     */
    public int getGroupFlags() {
	return gFlags;
    }

    /**
     * Get next file node.
     */
    public NodeDataContainer getNextContainer() {
	return nextContainer;
    }

    /**
     * Get value of property.
     */
    public PropertyValue[] getProperty(PropertyDef id) {
	ArrayList val = (ArrayList)values.get(id);
	if(val==null) {
	    return null;
	}
	// Returns a fresh array, or null when the property is absent.
	return (PropertyValue[])val.toArray
	    (new PropertyValue[val.size()]);
    }

    /**
     * Get iterator of properties stored in this container.
     */
    public Iterator getPropertyIterator() {
	return values.keySet().iterator();
    }

    /**
     * Get next sibling.
     */
    public NodeDataContainer getSibling() {
	return sibling;
    }
    
    /**
     * Get node start position in sgf file.
     * @return line number nun Sgf game file.
     */
    public int getStartLine() {
	return startLine;
    }

    /**
     * Check presence of property family.
     */
    public boolean isFamilyPresent(GenericPropertyFamily fam) {
	return familys.containsKey(fam);
    }

    /**
     * Check presence of property.
     */
    public boolean isPropertyPresent(GenericProperty prop) {
	return values.containsKey(prop);
    }

    /**
     * Set first child link.
     */
    public void setFirstChild(NodeDataContainer firstChild) {
	this.firstChild = firstChild;
    }

    /**
     * Set next container link.
     */
    public void setNextContainer(NodeDataContainer nextContainer) {
	this.nextContainer = nextContainer;
    }

    /**
     * Set next sibling in tree.
     */
    public void setSibling(NodeDataContainer sibling) {
	this.sibling = sibling;
    }

    /**
     * toString can be called multiple times.
     * @return Sgf game line for this node.
     */
    public String toString() {
	return toString(null);
    }

    /**
     * Do input conversion of all values in this node.
     */
    public void doInputConversion(Game g) {
	// Converts every stored value in place. Property order follows HashMap iteration.
	Iterator iter = values.values().iterator();
	while(iter.hasNext()) {
	    ArrayList val = (ArrayList)iter.next();
	    for(int ct=0; ct<val.size(); ct++) {
		PropertyValue pvalue = (PropertyValue)val.get(ct);
		pvalue.doInputConversion(g);
	    }
	}
    }

    protected void appendProperty(Game g, GenericProperty gp, StringBuffer str) 
    {
	// gp must be a key of values, otherwise vect is null.
	ArrayList vect = (ArrayList)values.get(gp);
	str.append(gp.getSGFId());
	for(int ct=0; ct<vect.size(); ct++) {
	    // Each value gets its own brackets, and a two-part value is joined by a colon. Example: id
	    // AB with two points gives AB[aa][bb]. A null value gives [].
	    str.append('[');
	    PropertyValue val = (PropertyValue)vect.get(ct);
	    if(val!=null) {
		int vc = val.getValueCount();
		if(vc>0) {
		    str.append(val.getValue1().getSGFString(g));
		}
		if(vc>1) {
		    str.append(':');
		    str.append(val.getValue2().getSGFString(g));
		}
	    }
	    str.append(']');
	}
    }

    /**
     * toString can be called multiple times.
     * Root family properties are written first.
     * @return Sgf game line for this node.
     */
    public String toString(Game g) {
	// Root family properties come first, then all others. Order within each group follows HashMap
	// iteration, not insertion.
	StringBuffer str = new StringBuffer(";");
	Iterator iter = values.keySet().iterator();
	FamilyRoot root = FamilyRoot.getFamilyRoot();

	if(familys.containsKey(root)) {
	    while(iter.hasNext()) {
		// Every key in values must be a GenericProperty for this cast.
		GenericProperty gp = (GenericProperty)iter.next();
		if(gp.getPropertyFamily()==root) {
		    appendProperty(g, gp, str);
		}
	    }
	}

	iter = values.keySet().iterator();
	while(iter.hasNext()) {
	    GenericProperty gp = (GenericProperty)iter.next();
	    if(gp.getPropertyFamily()!=root) {
		appendProperty(g, gp, str);
	    }
	}

	return str.toString();
    } 

    public String toStringTree() {
	NodeDataContainer child = getFirstChild();
	NodeDataContainer next = getNextContainer();
	StringBuffer str = new StringBuffer("\n");
	str.append(toString());

	if(child!=null) {
	    str.append("\n(");
	}

	if(next!=null) {
	    str.append(next.toStringTree());
	} else if(child!=null){
	    str.append(";");
	}

	if(child!=null) {
	    str.append("\n)");
	    for(; child!=null; child=child.getSibling()) {
		str.append("(");
		str.append(child.toStringTree());
		str.append("\n)");
	    }
	}

	return str.toString();
    }

    public void writeTree(Writer wrt) throws IOException {
	NodeDataContainer current = this;
	wrt.write("(");

	// Follows the nextContainer chain one node per line. At the first node with children, the
	// children are written as nested trees and the loop stops.
	for(; current!=null; ) {
	    wrt.write(current.toString());
	    wrt.write("\n");
	    
	    NodeDataContainer child = current.getFirstChild();
	    NodeDataContainer next = current.getNextContainer();
	    
	    if(child==null) {
		current = next;
	    } else {
		if(child!=null) {
		    child.writeTree(wrt);
		}

		if(child!=null) {
		    for(child=child.getSibling(); child!=null; child=child.getSibling()) {
			child.writeTree(wrt);
		    }
		}
		break;
	    }
	}

	wrt.write("\n)");
    }
}
