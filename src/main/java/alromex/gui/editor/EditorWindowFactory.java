/*
 * Chooses, per property family, which buttons, title, icon and editor panel the property edit
 * dialog uses, and runs the whole edit round trip. Every editProperty overload ends in one of two
 * workers, one for a single value on a node and one for an array of values. Each worker puts the
 * panel from getEditPanel into the dialog, passes the game view and node to panels that implement
 * BaseDialogContext, loads the value and shows the dialog. Only when the return status means
 * acceptance does it apply the panel to the value, inside a Game
 * editPropertyEditStart/editPropertyEditEnd bracket, and then fire the stop edit event.
 */
package alromex.gui.editor;

import alromex.gui.GameView;
import alromex.gui.property.PropertySetEditor;
import alromex.gui.view.CachedBoardMetrics;
import alromex.sgf.FamilyDef;
import alromex.sgf.FamilyValue;
import alromex.sgf.Game;
import alromex.sgf.Node;
import alromex.sgf.property.FamilyFigure;
import alromex.sgf.property.FamilyInfo;
import alromex.sgf.property.FamilyTerritory;
import alromex.sgf.property.FamilyUnknown;
import alromex.sgf.property.ValueFigure;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * This is the factory which serves to customize the editor based on 
 * the node family being altered.
 */
public class EditorWindowFactory {
    /**
     * The single shared instance, created when the class loads; the constructor is private, so
     * getEditorWindowFactory is the only way to reach it.
     */
    private static EditorWindowFactory factory=new EditorWindowFactory();

    private EditorWindowFactory() { }
    
    public static EditorWindowFactory getEditorWindowFactory() {
	return factory;
    }
    
    /** Determine whether to show the edit button */
    public boolean showEditButton(final FamilyDef fam) {
      if (fam instanceof FamilyFigure) {
        return true;
      }
      if (fam instanceof FamilyInfo) {
        return true;
      }
      // Any other family, and null, gets no edit button, since instanceof is false for null.
      return false;
    }
    
    /** Determine whether to show the delete button. */
    public boolean showDeleteButton(final FamilyDef fam) {      
      if (fam instanceof FamilyFigure) {
        return true;
      }
      if (fam instanceof FamilyUnknown) {
        return true;
      }
      
      if (fam instanceof FamilyTerritory) {
        return true;
      }
      // FamilyInfo is not in this list, so info values can be edited but not deleted from here.
      return false;
    }
    
    /** When false, the table cannot be edited */
    public boolean allowTableEdit(final FamilyDef fam) {
      // Territory values are shown read-only; every other family, including null, allows table
      // edits.
      if (fam instanceof FamilyTerritory) {
        return false;
      }
      return true;
    }
  
    public String getTitle(final FamilyDef fam,final FamilyValue val) {
      if (fam instanceof FamilyFigure) {
        final ValueFigure fval = (ValueFigure)val;
        // Casting null to ValueFigure succeeds, so a null value reaches the null test and gets the
        // diagram title.
        if ((val == null) || (fval.isStartFigure())) {
          return EditUtil.getString("DIA_TITLE");
        } else {
          return EditUtil.getString("NUM_TITLE");
        }
      }
      // Only figure values get a title; for other families the caller receives null.
      return null;
    }
  
    /** Get the correct edit icon. */
    public ImageIcon getEditIcon(final GameView gameView,
			   final FamilyDef fam, final FamilyValue val) {
      final CachedBoardMetrics boardGraphic 
        = CachedBoardMetrics.getIconRenderMetrics(gameView.getParent());
      // No icon metrics for the view's parent means no icon can be drawn, so null is returned.
      if (boardGraphic == null) {
        return null;
      }
      return boardGraphic.getCommentIcon(fam, val);
    }
  
    /** Return the appropriate editor panel for the dialog window */
    public JPanel getEditPanel(final FamilyDef fam,final FamilyValue val) {
	if (fam instanceof FamilyFigure) {
          final ValueFigure fig = (ValueFigure)val;
          // For figure families the value must be non-null, because isStartFigure is called on it
          // without a check.
          if (fig.isStartFigure()) {
            return new DiagramStartPanel();
          } else {
            return new MoveNumberingPanel();
          }
        }
	if (fam instanceof FamilyInfo) {
	    return new PropertySetEditor();
	}
	// Families other than figure and info have no editor panel, so editProperty must not be called
	// with them.
	return null;
    }
  
    private void setContext(final BaseDialogContent dc,final GameView gameView,final Node node) {
      // Only panels that also implement BaseDialogContext need the game view and node; all other
      // panels are skipped.
      if (dc instanceof BaseDialogContext) {
        final BaseDialogContext context = (BaseDialogContext)dc;
        context.setContext(gameView, node);
      }
    }
  
    /** Allow the property dialog to edit the specified value */
    public void editProperty(final GameView gameView, final BaseDialog diag,
                             final Node node, 
                             final FamilyDef family, final FamilyValue val) {
	final JPanel cp = getEditPanel(family, val);
        // The panel must implement BaseDialogContent; a family with no panel yields null and fails
        // at putNewValue.
        final BaseDialogContent dc = (BaseDialogContent)cp;
	diag.setDialogContent(cp);
        
        setContext(dc, gameView, node);
	dc.putNewValue(val);
	diag.show();
	final int stat = diag.getReturnStatus();
	// Closing the window sets status 0, so the edit is dropped; any nonzero status counts as
	// acceptance here.
	if (stat == 0) {
	    return;
	}
	final Game g = gameView.getGame();
        try {
          // The start call comes before the value is changed, and the finally block closes the
          // bracket even if applyToValue or editPropertyChange throws.
          g.editPropertyEditStart(node);
          dc.applyToValue(val);
          g.editPropertyChange(node, val);
        } finally {
          g.editPropertyEditEnd();
        }
        // Reached only after a successful apply; a cancelled dialog or an exception skips it.
        gameView.fireStopEditEvent();
    }
  
    /** Allow the property dialog to edit the specified value */
    public void editProperty(final GameView gameView, final BaseDialog diag,
                             final FamilyDef family, final FamilyValue[] val) {
	// The first value picks the panel, so the array must be non-empty and every value should
	// belong to the same family; no node context is passed because each value supplies its own
	// node through getNode.
	final JPanel cp = getEditPanel(family, val[0]);
        final BaseDialogMultiContent dc = (BaseDialogMultiContent)cp;
        setContext(dc, gameView, null);
	diag.setDialogContent(cp);
	dc.putNewValue(val);
	diag.show();
        
	final int stat = diag.getReturnStatus();
	// Unlike the single-value worker, only a status of exactly 1 applies the edit.
	if (stat != 1) {
	    return;
	}

	final Game g = gameView.getGame();
        try {
          // Three passes: every node is opened first, then every value is changed, then each
          // change is reported, and one end call closes them all. For values v0 on node A and v1
          // on node B the order is start A, start B, apply v0, apply v1, change A, change B, end.
          for (int ct = 0; ct < val.length; ct++) {
            g.editPropertyEditStart(val[ct].getNode());
          }
          for (int ct = 0; ct < val.length; ct++) {
            dc.applyToValue(val[ct]);
          }
          for (int ct = 0; ct < val.length; ct++) {
            g.editPropertyChange(val[ct].getNode(), val[ct]);
          }
        } finally {
          g.editPropertyEditEnd();
        }
        gameView.fireStopEditEvent();
    }
  
    /** Allow the property dialog to edit the specified value */
    public void editProperty(final Frame parent, final GameView gameView,
                             final Node node, 
                             final FamilyDef family, final FamilyValue val) {

      // Each call builds a new BaseDialog owned by the given frame.
      editProperty(gameView, new BaseDialog(parent, null), 
                   node, family, val);
    }

    /** Allow the property dialog to edit the specified value */
    public void editProperty(final Dialog parent, final GameView gameView,
                             final Node node, 
                             final FamilyDef family, final FamilyValue val) {

      editProperty(gameView, new BaseDialog(parent, null), 
                   node, family, val);
    }
    
    /** Allow the property dialog to edit the specified value */
    public void editProperty(final GameView gameView,
                             final Node node, 
                             final FamilyDef family, final FamilyValue val) {

      // The view's parent window becomes the dialog owner.
      editProperty(gameView.getParent(), gameView, node, family, val);
    }
    
    /** Allow the property dialog to edit the specified value */
    public void editProperty(final Frame parent, final GameView gameView,
                             final FamilyDef family, final FamilyValue[] val) {

      editProperty(gameView, new BaseDialog(parent, null), family, val);
    }

    /** Allow the property dialog to edit the specified value */
    public void editProperty(final Dialog parent, final GameView gameView,
                             final FamilyDef family, final FamilyValue[] val) {

      editProperty(gameView, new BaseDialog(parent, null), family, val);
    }
    
    /** Allow the property dialog to edit the specified value */
    public void editProperty(final GameView gameView,
                             final FamilyDef family, final FamilyValue[] val) {

      // The view's parent window owns the dialog that edits the whole array.
      editProperty(gameView.getParent(), gameView, family, val);
    }
}
