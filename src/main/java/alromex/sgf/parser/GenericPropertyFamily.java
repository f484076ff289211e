package alromex.sgf.parser;

import alromex.sgf.FamilyValue;
import alromex.sgf.Game;
import alromex.sgf.Node;
import alromex.sgf.PropertyDef;
import alromex.sgf.view.Diagram;

import java.util.Iterator;

/**
 * Generic property joined in same semantic group (family).
 * <p>
 * Generic property family define semantics for groups of
 * Game tree values that must be obeyed on applying of specified family.
 * <br> Examples: <br>
 * <ul>
 *   <li>Family used for joming move and stone setting properties.</li>
 *   <li>Family that defines diagraming properties.</li>
 * </ul>
 * Generic property families should have their semantics defined for:
 * <ul>
 *   <li>parsing node from SGF file</li>
 *   <li>parsing node to output file</li>
 *   <li>applying node value while traversing in tree</li>
 *   <li>getting GUI information for displayed parsing problems</li>
 * </ul>
 * </p>
 */

public interface GenericPropertyFamily extends PropertyConstants {
    /**
     * Get property that corresponds to id string.
     * @param id string designation of property
     * @return non-standard property when exists.
     * null - in absence if corresponding property does not exits
     */
    public GenericProperty getProperty(String id);
  
    /**
     * Add property definition to set of properties of this family.
     * @param prop property that will be added to this family.
     */
    public void addProp(PropertyDef prop);

    /**
     * Parse value of generic property from SGF file structure
     * into internal data structure.
     * @param g Game from which this property is part of.
     * @param n reference to Node that corresponds to parsed Game Tree Node
     *          that contains this value
     * @param d data read from sgf file.
     * @return instance of parsed family value
     *         or null if this value is not defined 
     */
    public FamilyValue parseSGF2Node(Game g, Node n, NodeDataContainer d);

    /**
     * Apply value of property family to position cache.
     * @param g Game to which this value applies
     * @param d diagram to which this value applies
     * @param v property value for which this call occures
     * @param n node on which this value is parsed
     */
    public void applyValue(Game g, Node n, Diagram d, FamilyValue v);

    /**
     * Remove applied value of property family from position cache.
     * The same data as for apply value are sent.
     * @param g Game to which this value applies
     * @param d diagram to which this value applies
     * @param v property value for which this call occures
     * @param n node on which this value is parsed
     */
    public void clearValue(Game g, Node n, Diagram d, FamilyValue v);

    /**
     * Get tree message priority of this family property.
     * @param v family value on whichs priority is asked.
     * @return priority of the tree message.
     */
    public int getTreeMessagePriority(FamilyValue v);

    /**
     * Get family tree message for property value.
     * @param v family value for which this call occures.
     * @return family tree message (use the same for same family properties)
     */
    public Object getTreeMessage(FamilyValue v);

    /**
     * Parse node data into data to output to SGF file.
     * @param g Game from which to parse.
     * @param n node that hold data that should be parsed.
     * @param d node data container where data should go.
     */
    public void parseNode2SGF(Game g, Node n, NodeDataContainer d);

    /**
     * Get group of properties.
     * @return one of group constants (MoveGroup, StoneGroup ...)
     */
    public int getGroup();

    /**
     * Get priority of this property family.
     * @return int number of priorioty (the highest priority is highest number)
     */
    public int getPriority();
	
    /**
     * Set priority of this property family.
     * @param priority property priority value
     */
    public void setPriority(int priority);
	
    /**
     * Get iterator that contains generic properties of this family.
     * @return iterator of properties of this family.
     */
    public Iterator getPropIterator();
}
