/*
 * Records one editing step on a game tree so that it can be undone and redone. A constructor
 * deep-copies the targets' family values. For node additions and deletions it also keeps the
 * parent, the child positions and the location to return. undoIt and redoIt switch on the type and
 * call back into the Game's perform methods. The first undoIt also stores the current values for
 * redoIt, so undoIt must run before redoIt.
 */
package alromex.sgf;

public class UndoRecord {
    /**
     * Type codes read by the switches in undoIt and redoIt; any other value makes both return
     * target[0] without touching the game.
     */
    static final int OPERATION_ADD_NODE = 1;
    static final int OPERATION_DELETE_NODE = 2;
    static final int OPERATION_CHANGE_PROPERTY = 3;

    private Game game;
    private int type;
    private Location[] target;
    private Location parent;
    private int[] targetPos;
    private Location newLocation;
    private FamilyValue[][] undoData;
    // Beim ersten Aufruf von undoIt() wird ein Snapshot der FamilyValues fuer redoIt() angelegt.
    private boolean redoOk = false;
    /**
     * Stays null until the first undoIt fills it, so it holds the values as they were just before
     * that undo.
     */
    private FamilyValue[][] redoData;

    
    /**
     * Reads the child index from the target's current parent, so the target must be attached; for
     * property changes, parent, targetPos and newLocation stay null.
     */
    public UndoRecord (Game thisGame, int thisType, Location thisTarget, Location newLoc) {
        game = thisGame;
        type = thisType;
        target = new Location[] { thisTarget };
        undoData = valueCopy (target);

        if (type != OPERATION_CHANGE_PROPERTY) {
            parent = thisTarget.getParent();
            targetPos = new int[] { parent.getIndex(thisTarget) };
            newLocation = newLoc;
        }
    }


    /**
     * Like the first constructor, but the caller supplies the child index instead of it being
     * looked up.
     */
    public UndoRecord (Game thisGame, int thisType, Location thisTarget, Location newLoc, int pos) {
        game = thisGame;
        type = thisType;
        target = new Location[] { thisTarget };
        undoData = valueCopy (target);
        
        if (type != OPERATION_CHANGE_PROPERTY) {
            parent = thisTarget.getParent();
            targetPos = new int[] { pos };
            newLocation = newLoc;
        }
    }
  
    
    /**
     * Several targets under one explicit parent, with their indexes in pos; both arrays are kept
     * by reference.
     */
    public UndoRecord (Game thisGame, int thisType, Location thisParent, 
            Location[] thisTarget, Location newLoc, int[] pos) 
    {
        game = thisGame;
        type = thisType;
        target = thisTarget;
        undoData = valueCopy (target);
        
        if (type != OPERATION_CHANGE_PROPERTY) {
            parent = thisParent;
            targetPos = pos;
            newLocation = newLoc;
        }
    }

    
    public int getType () {
        return type;
    }
    
    
    /**
     * Builds one row per location: for a Node, a cloned array whose non-null elements are cloned
     * too, so later edits leave the snapshot intact; other locations leave their row null.
     */
    private FamilyValue[][] valueCopy (Location[] locations) {
        try {
            FamilyValue[][] res = new FamilyValue[locations.length][];
            
            for (int i = 0; i < locations.length; i++) {
                Location loc = locations[i];
                
                if (loc instanceof Node) {
                    Node n = (Node) loc;
                    FamilyValue[] data = n.getFamilyValues().clone();
                    
                    for (int j = 0; j < data.length; j++) {
                        if (data[j] != null) data[j] = (FamilyValue) data[j].clone();
                    }

                    res[i] = data;
                }
            }
            
            return res;
        }
        catch (Throwable t) {
            // Ausnahmen aus clone() ungeprueft weiterreichen
            throw sneakyThrow (t);
        }
    }

    
    public Location undoIt (Game game)  {
        if (!redoOk) {
            // Im ersten Aufruf von undoIt() wird ein Snapshot der FamilyValues fuer Redo angelegt,
            // bevor es mit dem Undo weitergeht.
            redoData = valueCopy (target);
            // The flag stops later undos from overwriting the snapshot, so repeated undo and redo
            // cycles keep restoring the same values.
            redoOk = true;
        }
        
        // The calls go to the game parameter, which shadows the field.
        switch (type) {
        case OPERATION_ADD_NODE:
            game.performDeleteLocation (parent, target, targetPos, newLocation);
            return newLocation;
            
        case OPERATION_DELETE_NODE:
            // The targets are re-inserted first, then their values are restored from the
            // construction-time copy.
            game.performAddLocation (parent, target, targetPos);
            game.performRestoreValue (target, undoData);
            return target[0];

        case OPERATION_CHANGE_PROPERTY:
            game.performRestoreValue (target, undoData);            
            return null;
            
        default:
            return target[0];
        }
    }
    

    public Location redoIt (Game game) {
        switch (type) {
        case OPERATION_ADD_NODE:
            game.performAddLocation (parent, target, targetPos);
            game.performRestoreValue (target, redoData);            
            
            // With an empty target array there is no node to return, so the parent is returned.
            if (target.length == 0) {
                return parent;
            } else {
                return target[0];
            }
                            
        case OPERATION_DELETE_NODE:
            game.performDeleteLocation (parent, target, targetPos, newLocation);
            return newLocation;
            
        case OPERATION_CHANGE_PROPERTY:
            game.performRestoreValue (target, redoData);            
            return null;
            
        default:
            return target[0];
        }
    }


    /**
     * The cast to T is erased at runtime, so a checked Throwable escapes without a throws clause;
     * the return type only lets callers write throw sneakyThrow(t).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow (Throwable thrown) throws T {
        throw (T) thrown;
    }
}
