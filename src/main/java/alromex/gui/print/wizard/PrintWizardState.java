/*
 * Runs a four-page print wizard that decides which nodes of a game tree get diagram (figure)
 * properties, and shows the result in a live preview. At construction the viewed game is
 * serialized to a byte image. Each preview rebuild deserializes a fresh copy, applies a BatchEdit
 * built from the current page settings, and displays it, so the real game is untouched until
 * finish applies the same kind of edit to it. An edit is built in two passes over the variation
 * tree: addVariationDiagrams chooses nodes and inserts default figures, recording them in a
 * per-run State, then configureDiagrams numbers their titles. Page property changes and preview
 * clicks both lead back to updatePreview.
 */
package alromex.gui.print.wizard;

import alromex.gui.GameView;
import alromex.gui.Utilities;
import alromex.gui.editor.BaseWizardException;
import alromex.gui.editor.BaseWizardPage;
import alromex.gui.editor.BaseWizardState;
import alromex.gui.editor.EditorWindowFactory;
import alromex.gui.preview.PreviewEvent;
import alromex.gui.preview.PreviewListener;
import alromex.gui.preview.PrintPreview;
import alromex.sgf.BatchEdit;
import alromex.sgf.BoardArea;
import alromex.sgf.BoardObject;
import alromex.sgf.BoardPosition;
import alromex.sgf.FamilyDef;
import alromex.sgf.FamilyValue;
import alromex.sgf.Game;
import alromex.sgf.Location;
import alromex.sgf.Node;
import alromex.sgf.SGFSettings;
import alromex.sgf.SGFUtil;
import alromex.sgf.Variation;
import alromex.sgf.board.BoardMove;
import alromex.sgf.property.FamilyComment;
import alromex.sgf.property.FamilyFigure;
import alromex.sgf.property.FamilyMove;
import alromex.sgf.property.ValueFigure;
import alromex.sgf.property.ValueMove;

import java.awt.Dialog;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.JComponent;

/**
* A print wizard state. 
*/
public class PrintWizardState extends BaseWizardState implements PreviewListener,PropertyChangeListener {

    
    /** The view under wizard. */
    private GameView view;

    /** The serialized copy of a game in wizard. */   
    private byte[] gameImage;

    /**
     * The four pages, in the order createAllPages returns them; the page-number constants below
     * are their indices.
     */
    PrintInitialPage initial = new PrintInitialPage ();

    PrintAreaPage areaPage = new PrintAreaPage ();

    PrintDiagramSettingPage settingPage = new PrintDiagramSettingPage ();

    PrintLastPage lastPage = new PrintLastPage ();

    /**
     * Indices matching the createAllPages order, used by refreshPage and updateCurrentPages.
     */
    static final int initialPageNro = 0;
    static final int areaPageNro = 1;
    static final int settingPageNro = 2;
    static final int lastPageNro = 3;

    /** Factory for the editor windows. */
    private EditorWindowFactory editorFactory = 
	EditorWindowFactory.getEditorWindowFactory ();

    /**
     * The constructor registers this state as the preview's listener, so popups and double clicks
     * arrive in showPopupMenu and doubleClick.
     */
    PrintPreview preview = new PrintPreview ();

    /** The view of the game copy shown in the preview; the diagram dialog edits that copy. */
    private GameView previewView;


    /**
     * Accumulator for one getBatchEdit run: the edit being built, the target game, running counts
     * of main-line and variation diagrams, and whether the two share one count. The diagrams map
     * goes from each node where a new figure starts to that figure, so the numbering pass can find
     * it.
     */
    private class State {
	BatchEdit edit;
	Game g;
	int mainDiagrams = 0;
	int varDiagrams = 0;
	boolean combineCounts;
	int variationOrder;
	HashMap diagrams = new HashMap ();
    }

    /**
     * Diagram and comment totals for a variation together with all its sub-variations.
     */
    private class Content {
	int diagrams;
	int comments;


	/**
	 * Null is ignored because child slots for nodes without sub-variations stay null.
	 */
	public void add (Content c) {
	    if (c == null) return;
	    diagrams += c.diagrams;
	    comments += c.comments;
	}

	public void reset () {
	    diagrams = 0;
	    comments = 0;
	}
    }


    /**
     * The listeners are registered first, so later selection changes on the pages reach
     * propertyChange.
     */
    public PrintWizardState (GameView v) {
	preview.addPreviewListener (this);
	initial.addPropertyChangeListener (this);
	areaPage.addPropertyChangeListener (this);
	settingPage.addPropertyChangeListener (this);

	view = v;


	// The image is the baseline for every preview copy, so changes made to the live game after
	// this point do not show in the preview.
	try {
	    Game g = (Game) view.getGame ();
	    ByteArrayOutputStream baos = new ByteArrayOutputStream ();
	    ObjectOutputStream oos = new ObjectOutputStream (baos);
	    oos.writeObject (g);
	    oos.flush ();
	    gameImage = baos.toByteArray ();
	}
	catch (IOException e) {
	    SGFUtil.printLog ("game image ", e);
	}	
	
	// updateInitial sets the variation checkboxes that updatePreview then reads, so it must run
	// first.
	updateInitial ();
	updatePreview ();
    }

    /**
     * Listens to property changes.
     *
     * @param evt The event to listen
     */
    public void propertyChange(PropertyChangeEvent evt) {
	// A change to the user selections can change which pages apply, so pages are recomputed before
	// the preview; a change to area guessing only needs a new preview.
	if (evt.getPropertyName().equals("userSelections")) {
	    updateCurrentPages();
	    updatePreview();
	}
	else if (evt.getPropertyName().equals("guessAreas")) {
	    updatePreview();
	}
	else if (evt.getPropertyName().equals("userSelections")) {
	    updatePreview();
	}
    }
    
    /**
     * Each call deserializes a new, independent Game from the image. A failure is logged and gives
     * null.
     */
    private Game getGameCopy () {	
        Game g = null;
        try {
            ObjectInputStream ois = new ObjectInputStream 
				(new ByteArrayInputStream (gameImage));
	    try {
		return (Game) ois.readObject ();
	    }
	    catch (ClassNotFoundException e) {
		SGFUtil.printLog ("game copy ", e);
	    }
        }
        catch (IOException e) {
		SGFUtil.printLog ("game copy ", e);
        }
        return null;
    }


    /**
     * Create all pages for this wizard.
     *
     * @return a array of pages for this wizard in order.
     */    
    public BaseWizardPage[] createAllPages() {
	BaseWizardPage[] pageList = {initial, areaPage, settingPage, lastPage};
	return pageList;
    }


    /**
     * True when any node in the variation has at least one child variation; a variation with no
     * nodes gives false.
     */
    private boolean hasVar (Variation var) {
	int cn;
	for (cn = 0; cn < var.getChildCount (); cn++) {
	    Node n = var.getNodeAt (cn);
	    if (n.getChildCount () > 0) return true;
	}
	return false;
    }

    /**
     * Options that cannot apply are disabled: removing old diagrams needs existing diagram nodes.
     */
    public void updateInitial () {
	Game g = (Game) view.getGame ();
	initial.enableRemoveOldDiagram (g.getDiagramNodes ().size () != 0);

	Variation root = g.getRoot ();
	boolean hasVar = hasVar (root);

	// Looks only one level down: true when some variation branching off the main line itself
	// branches. Example: main node 5 starts a variation whose third node has a child variation, so
	// both variation and recursive diagrams are enabled and preselected.
	boolean hasVarVar = false;
	if (hasVar) {
	    int cn, cv;
	    for (cn = 0; cn < root.getChildCount (); cn++) {
		Node n = root.getNodeAt (cn);
		if (n.getChildCount () > 0) {
		    for (cv = 0; cv < n.getChildCount (); cv++) {
			Variation var = n.getVariationAt (cv);
			hasVarVar = hasVar (var);
			if (hasVarVar) break;
		    }
		}
		if (hasVarVar) break;
	    }
	}

	initial.enableVariationDiagram (hasVar);
	initial.setVariationDiagram (hasVar);
	initial.enableRecurseDiagram (hasVarVar);
	initial.setRecurseDiagram (hasVarVar);


    }

    /**
     * Refreshes page nro pageNro.
     *
     * @param pageNro The page to refresh.
     */    
    public void refreshPage(int pageNro) {
	// Area guessing and title settings on later pages are enabled only for the diagram kinds
	// chosen on the initial page.
	switch (pageNro) {
	case areaPageNro:
	    areaPage.enableGuessGame (initial.getAddGameDiagram ());
	    areaPage.enableGuessVariation (initial.getVariationDiagram ());
	    break;
	case settingPageNro:
	    settingPage.enableGameSettings (initial.getAddGameDiagram ());
	    settingPage.enableVariationSettings (initial.getVariationDiagram ());
	    break;
	}
	// Text fields send no change notice while typed in, so a page change shows their values.
	updatePreview ();
    }

    /**
     * Always lists all four pages, in order.
     */
    public void updateCurrentPages() {
        int res = 0;
        int[] temp = new int[4];
	temp[res++] = initialPageNro;
	temp[res++] = areaPageNro;
	temp[res++] = settingPageNro;
	temp[res++] = lastPageNro;

        setCurrentPages(temp);

    }

    /**
     * The "help id" for print wizard dialog.
     *
     * @return the dialog help id. 
     */
    public String getDialogHelpId() {
        return "alromex.dialogs.PrintExportWizard";
    }


    /**
     * Get the current title name for the print wizard. 
     *
     * @returns the title of print wizard.
     */    
    public String getTitle() {
        return Utilities.getString("alromex/text/WizardText", "PRINTWIZARD_WIZARD_CAP");
    }

    /**
     * Starts the wizard by setting up the current pages.
     *
     */    
    public void start() {
	updateCurrentPages ();
    }

    public JComponent getPreview () {
	return preview;
    }


    /**
     * Computes the bounding box of board positions of show-critical objects on nodes spos to
     * epos-1, counting end positions too. lo starts at 52 and hi at 0, so when no object qualifies
     * dx goes negative and the figure's area is left unchanged.
     */
    private void guessArea (BatchEdit edit, ValueFigure fig, 
			    Variation var, int spos, int epos) {
	int loX = 52;
	int loY = 52;
	int hiX = 0;
	int hiY = 0;
	HashSet all = new HashSet ();
	Game g = edit.getGame ();
	int ct;
	for (ct = spos; ct < epos; ct++) {
	    Node n = var.getNodeAt (ct);
	    n.getAllBoardObjects (g, all);
	}
	Iterator iter = all.iterator ();
	while (iter.hasNext ()) {
	    BoardObject obj = (BoardObject) iter.next ();
	    if (obj.isOneOfTypes (BoardObject.FILTER_SHOWCRIT)) {
		BoardPosition pos = obj.getPosition ();
		if (pos != null && pos.isBoard ()) {
		    loX = Math.min (loX, pos.getX ());
		    loY = Math.min (loY, pos.getY ());
		    hiX = Math.max (hiX, pos.getX ());
		    hiY = Math.max (hiY, pos.getY ());
		}
		pos = obj.getEndPosition ();
		if (pos != null && pos.isBoard ()) {
		    loX = Math.min (loX, pos.getX ());
		    loY = Math.min (loY, pos.getY ());
		    hiX = Math.max (hiX, pos.getX ());
		    hiY = Math.max (hiY, pos.getY ());
		}
	    }
	}
	int dx = hiX - loX;
	int dy = hiY - loY;

	// The box is padded by 4 on each side, then snapped to a board edge when it comes near it.
	// Example on a board with getXSize 19 and objects from x=3 to 10: dx=7 and loX=-1, so -1-5-1<0
	// gives loX=0; hiX=14 and 14+5+1>18 gives hiX=18. Any padded value past an edge is always
	// snapped, so the area stays on the board.
	if (dx < 0 || dy < 0) return;
	loX -= 4;
	loY -= 4;
	hiX += 4;
	hiY += 4;

	if (loX - 5 - dx / 4 < 0) loX = 0;
	if (loY - 5 - dy / 4 < 0) loY = 0;
	if (hiX + 5 + dx / 4 > g.getXSize () - 1) hiX = g.getXSize () - 1;
	if (hiY + 5 + dy / 4 > g.getYSize () - 1) hiY = g.getYSize () - 1;

	BoardArea area = BoardArea.getArea (loX, loY, hiX, hiY);

	fig.setVisibleArea (area);
    }

    /**
     * Builds a default figure for the node at sPos. Depth 0 uses the game title and game range
     * setting; deeper levels use the variation ones, and only first-level variations may restart
     * move numbers at 1. An empty title turns title printing off.
     */
    private void insertDiagram (State state, Variation var,
				int sPos, int ePos, 
				boolean guessArea, int recDept) {
	ValueFigure defDiagram = SGFSettings.getSGFSettings ().getDefaultFigureCopy ();
	String gTitle = null;
	String vTitle = null;
	String title = null;
	int dNro = 0;
	if (settingPage.isAddGameTitle ()) {
	    gTitle = settingPage.getGameTitle ();
	}
	else {
	    gTitle = "";
	}

	if (settingPage.isAddVariationTitle ()) {
	    vTitle = settingPage.getVariationTitle ();
	}
	else {
	    vTitle = "";
	}

	if (recDept == 0) {
	    defDiagram.setAddMoveRange (settingPage.isGameRange ());
	    title = gTitle;
	}
	else {
	    defDiagram.setAddMoveRange (settingPage.isVariationRange ());
	    title = vTitle;
	    if (settingPage.isVariationFrom1 () && recDept == 1) {
		defDiagram.setNewNumber (new Integer (1));
	    }
	}
	defDiagram.setDiagramTitle (title);
	defDiagram.setPrintTitle (title.length () > 0);

	Node n = var.getNodeAt (sPos);
	// Recorded so configureDiagrams can fill in the number later.
	state.diagrams.put (n, defDiagram);
	// The figure belongs just before node n: its previous sibling, or its parent when n is the
	// first node of its variation.
	Location prev = n.getPrevious ();
	if (prev == null) prev = n.getParent ();
	if (prev == state.g.getRoot ()) {
	    // The node starts the game tree: put the diagram on the node itself.
	    state.edit.addEditNode (n, defDiagram);
	}
	else {
	    boolean add = true;
	    // A root node that holds no move is reused to carry the figure; otherwise a new node that
	    // carries only the figure is inserted via prev.
	    if (prev == state.g.getRootNode ()) {
		Node rn = (Node) prev;
		if (rn.getFamilyValue (FamilyMove.getFamilyMove ()) == null) {
		    state.edit.addEditNode (rn, defDiagram);
		    add = false;
		}
	    }
	    if (add) {
		Node  nn = new Node (defDiagram);
		state.edit.insertNode (prev, nn);
	    }
	}

	// The area is guessed over the nodes this diagram covers, up to the next diagram start.
	if (guessArea) guessArea (state.edit, defDiagram, var, sPos, ePos);
    }

    /**
     * Recursion depth 0 is the main line, 1 a variation off it, deeper levels are recursive
     * variations. Only the main line uses explicit start move numbers. Returns the totals of this
     * subtree, which the parent uses for its diagram-count limit.
     */
    protected Content addVariationDiagrams (State state, Variation var, int recDept) {
	Content cont = new Content ();
	boolean removeOld = initial.getRemoveOldDiagram ();
	int[] startPos = null;
	boolean guessArea;
	boolean addDiagram;
	int moveLimit = initial.getMoveLimit ();
	int diaLimit = initial.getMoveDiagramLimit ();
	if (recDept == 0) {
	    guessArea = areaPage.getGuessGame ();
	    addDiagram = initial.getAddGameDiagram ();
	    startPos = initial.getGameStartNro ();
	}
	else {
	    guessArea = areaPage.getGuessVariation ();
	    if (recDept == 1) {
		addDiagram = initial.getVariationDiagram ();
	    }
	    else {
		addDiagram = initial.getRecurseDiagram ();
	    }
	}

	Content[] child = new Content[var.getChildCount ()];
	boolean[] oldDia = new boolean[var.getChildCount ()];
	boolean[] newDia = new boolean[var.getChildCount ()];
	boolean[] comment = new boolean[var.getChildCount ()];
	int cn, cv;
	// Child variations are handled first, so each node's sub-variation diagram count is known
	// before this variation places its own diagrams.
	for (cn = 0; cn < var.getChildCount (); cn++) {
	    Node n = var.getNodeAt (cn);
	    FamilyValue v = n.getFamilyValue (FamilyComment.getFamilyComment ());
	    comment[cn] = v != null && !v.isEmpty ();
	    if (comment[cn]) cont.comments++;
	    for (cv = 0; cv < n.getChildCount (); cv++) {
		Content c = addVariationDiagrams (state, n.getVariationAt (cv), recDept + 1);
		if (child[cn] == null) child[cn] = new Content ();
		child[cn].add (c);
		cont.add (c);
	    }
	    ValueFigure vf = (ValueFigure) n.getFamilyValue (FamilyFigure.getFamilyFigure ());
	    // With removal on, every existing figure is cleared and oldDia stays false. Otherwise
	    // existing start figures count as diagram breaks.
	    if (removeOld) {
		state.edit.addEditNode (n, FamilyFigure.getFamilyFigure (), null);
	    }
	    else {
		oldDia[cn] = (vf != null) && vf.isStartFigure ();
	    }
	}
	if (addDiagram) {
	    if (startPos != null) {
		// Add diagram to a defined move
		int sinx = 0;
		int insertPos = 0;
		for (cn = 0; cn < var.getChildCount (); cn++) {
		    Node n = var.getNodeAt (cn);
		    ValueMove vm = (ValueMove) n.getFamilyValue (FamilyMove.getFamilyMove ());
		    if (vm != null) {
			BoardMove bm = vm.getMove ();
			// A negative entry ends the list of start moves.
			if (bm != null && sinx < startPos.length && startPos[sinx] >= 0 &&
			    bm.getCachedNumber () > startPos[sinx]) {
			    newDia[insertPos] = true;
			    sinx++;
			}
		    }
		    // The diagram for a start move N goes on the node before the first move past N.
		    insertPos = cn;
		}
	    }
	    else {
		// Add diagrams to limits given
		int moves = 9999;
		// moves starts at 9999, so the first node without an old diagram always opens one. A later
		// node opens one once moveLimit moves have passed since the last break, or when a
		// preceding child variation held more than diaLimit diagrams, the previous node had no
		// child diagrams, and this node has no branches.
		Content c = new Content ();
		boolean create = true;
		int createLast = -1;
		boolean childs = false;
		for (cn = 0; cn < var.getChildCount (); cn++) {
		    boolean lastChilds = childs;
		    childs = (child[cn] != null && child[cn].diagrams > 0);

		    Node n = var.getNodeAt (cn);
		    if (!oldDia[cn]) {
			create |= childs && child[cn].diagrams > diaLimit;
			if (moves >= moveLimit || 
			    (create && !lastChilds && n.getChildCount () == 0)) {
			    newDia[cn] = true;
			}
		    }
		    // Any diagram start, old or new, resets the move count and the pending create flag.
		    if (oldDia[cn] || newDia[cn]) {
			c.reset ();
			moves = 0;
			create = false;
			createLast = -1;
		    }
		    c.add (child[cn]);
		    ValueMove vm = (ValueMove) n.getFamilyValue (FamilyMove.getFamilyMove ());
		    if (vm != null) moves++;

		}
	    }
	}

	// Add diagrams.
	for (cn = 0; cn < var.getChildCount (); cn++) {
	    // Old and new diagrams both count toward the parent's diaLimit check.
	    if (newDia[cn] || oldDia[cn]) cont.diagrams++;
	    if (newDia[cn]) {
		// endPos is the next diagram start or the end of the variation; it bounds the area guess.
		int endPos = cn + 1;
		while (endPos < var.getChildCount () && !newDia[endPos] &&
		       !oldDia[endPos]) endPos++;
		insertDiagram (state, var, cn, endPos, guessArea, recDept);
	    }
	}

	return cont;
    }

    /**
     * Walks the tree in the same order as the first pass, each node before its variations,
     * replacing "#" in titles. With a shared count (game and variation titles equal), main,
     * variation, main gives 1, 2, 3; with separate counts it gives 1, 1, 2.
     */
    protected void configureDiagrams (State state, Variation var, int recDept) {
	int cn, cv;
	for (cn = 0; cn < var.getChildCount (); cn++) {
	    Node n = var.getNodeAt (cn);
	    ValueFigure  vf = (ValueFigure) state.diagrams.get (n);
	    if (vf != null) {
		int nro;
		if (recDept == 0) {
		    nro = ++state.mainDiagrams;
		}
		else {
		    nro = ++state.varDiagrams;
		}
		if (state.combineCounts)
		    nro = state.mainDiagrams + state.varDiagrams;
		vf.setDiagramTitle (vf.getDiagramTitle ().replaceAll ("#", String.valueOf (nro)));
	    }
	    for (cv = 0; cv < n.getChildCount (); cv++) 
		configureDiagrams (state, n.getVariationAt (cv), recDept + 1);
	}
    }

    /**
     * Builds the edit without applying it; the caller applies it to the game it passed in.
     */
    public BatchEdit getBatchEdit (Game g) {
	SGFSettings.getSGFSettings ().getDefaultFigure ();  
	State state = new State ();
	state.combineCounts = settingPage.getGameTitle ().equals 
	    (settingPage.getVariationTitle ());
	state.g = g;
	state.edit = new BatchEdit (g);
	Variation root = g.getRoot ();
	state.variationOrder = g.getVariationOrder ();

	// Numbering reads the map filled by the first pass, so this order is required.
	addVariationDiagrams (state, root, 0);
	configureDiagrams (state, root, 0);

	return state.edit;
    }


    // Shows the Figure dialog. 
    private void showDiagramDialog(Location[] loc) {
	// Edits the figures of the given nodes on the preview copy, then resets the view so the
	// preview redraws. A later updatePreview rebuilds from the image, which discards these edits.
	FamilyDef fam = FamilyFigure.getFamilyFigure ();
	ValueFigure[] val = new ValueFigure[loc.length];
	for (int ct = 0; ct < val.length; ct++) {
	    val[ct] = (ValueFigure) ((Node) loc[ct]).getFamilyValue (fam);
	}
        editorFactory.editProperty((Dialog) preview.getTopLevelAncestor(), previewView, 
				   fam, val);
	preview.setGameView (previewView);
    }
    
    // Shows the Figure dialog. 
    private void showDiagramDialog(Location loc) {
	// Same as above for one node, passing its current figure value to the editor.
	Node n = (Node) loc;
	FamilyDef fam = FamilyFigure.getFamilyFigure ();
	editorFactory.editProperty((Dialog) preview.getTopLevelAncestor(), previewView, 
				   n, fam, n.getFamilyValue (fam));
	preview.setGameView (previewView);
    }
    
    /**
     * A popup opens the multi-node dialog with just the selected node.
     */
    public void showPopupMenu (PreviewEvent evt) {
	showDiagramDialog (new Location[] {preview.getSelected ()});
    }
    
    public void doubleClick (PreviewEvent evt) {
	showDiagramDialog (preview.getSelected ());
    }


    /**
     * Rebuilds the preview from a copy of the game with the diagram edits applied. 
     */
    public void updatePreview() {
	// A fresh copy on every call keeps successive edits from piling up on one game.
	Game g = getGameCopy ();
	BatchEdit edit = getBatchEdit (g);
	g.editBatch (edit);
	previewView = new GameView ();
	previewView.setGame (g);
	preview.setGameView (previewView);
    }


    /**
     * Do all edits in this wizard.  
     *
     * @exception BaseWizardException Thrown if some issue stops the
     *            wizard operations. 
     */
    public void finish () throws BaseWizardException {
	// Applies the same kind of edit to the live game, then detaches the preview; printing, if
	// chosen, runs through the view's PRINT action with a null event.
	Game g = (Game) view.getGame ();
	BatchEdit edit = getBatchEdit (g);
	g.editBatch (edit);
	preview.setGameView (null);
	if (lastPage.isPrintAfterFinish ())
	    view.getActions ().getAction ("PRINT").actionPerformed (null);
    }

    /**
     * Cancel the wizard. 
     */
    public void cancel () {
	// Only the preview is detached; the live game was never edited.
	preview.setGameView (null);
    }
 
}
