/*
 * Holds the diagram settings attached to a node: whether a new figure starts here and its title,
 * which board points are shown, move-numbering options, capture handling and print elements. The
 * title lives among the text values under "FGt" and exists only while the node starts a figure.
 * The shown points are kept as a BoardView array, from which a BoardArea is built lazily and
 * cached. Options can be saved to and restored from a SettingStorage, and merge combines two
 * figures' settings.
 */
package alromex.sgf.property;

import alromex.sgf.BoardArea;
import alromex.sgf.BoardObject;
import alromex.sgf.BoardPosition;
import alromex.sgf.ComplexArea;
import alromex.sgf.FamilyDef;
import alromex.sgf.FamilyValue;
import alromex.sgf.SettingStorage;
import alromex.sgf.board.BoardView;
import alromex.sgf.view.DiagramElements;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class ValueFigure extends ValueTextBase
{
  private boolean fieldStartFigure = false;
  private DiagramElements elements;
  private BoardObjectArray fieldHidden = null;
  private boolean fieldShowWholeBoard = false;
  /**
   * A cache derived from fieldHidden; setView and merge reset it so that the next getVisibleArea
   * rebuilds it.
   */
  private BoardArea visibleArea = null;
  private Integer fieldNewNumber;
  private boolean showNumbers = true;
  private boolean scaleNumbers = true;
  private boolean removeCaptured = false;
  /**
   * Codes used by getPrintNumbersSGF: NONE hides numbers, MOD means shown and scaled, ASIS means
   * shown without scaling.
   */
  public final static int SGF_PRINT_NUMBER_NONE = 0;
  public final static int SGF_PRINT_NUMBER_ASIS = 1;
  public final static int SGF_PRINT_NUMBER_MOD = 2;
  private boolean includePastToDiagram = false;
  private Integer includePastMoves;

  private final static String title_id = "FGt";

  public ValueFigure()
  {
    super(false);
  }
  public ValueFigure(boolean newFigure)
  {
    super(false);
    setStartFigure(newFigure);
  }

  public Object clone()
  {
    ValueFigure val = (ValueFigure) super.clone();
    val.fieldHidden = val.cloneArray(fieldHidden);
    if (elements != null)
      val.elements = (DiagramElements) elements.clone();
    return val;
  }
  public int getPrintNumbersSGF()
  {
    // Combines the two booleans into one code; scaling is reported only while numbers are shown.
    if (!showNumbers)
      return SGF_PRINT_NUMBER_NONE;
    if (isScaleNumbers())
      return SGF_PRINT_NUMBER_MOD;
    else
      return SGF_PRINT_NUMBER_ASIS;
  }
  public boolean getShowWholeBoard()
  {
    return fieldShowWholeBoard;
  }

  public boolean isStartFigure()
  {
    return fieldStartFigure;
  }

  public BoardObjectArray getView()
  {
    return fieldHidden;
  }
  public BoardArea getVisibleArea()
  {
    // The area is built only when nothing is cached and a view exists, from the positions of the
    // stored BoardView entries; with no view the method returns null.
    if ( visibleArea == null && fieldHidden != null)
    {
      ArrayList pos = new ArrayList();
      BoardObjectArray arr = getView();
      if (arr != null)
      {
	for (int cp = 0; cp < arr.size(); cp++)
	{
	  BoardObject b = (BoardObject) arr.get(cp);
	  pos.add(b.getPosition());
	}
      }
      visibleArea = ComplexArea.createArea(pos);
    }
    return visibleArea;
  }
  public void setVisibleArea(BoardArea area)
  {
    // Goes through setViewedPoints and setView, which clears the cache, so the next getVisibleArea
    // rebuilds an area from the points instead of returning area itself.
    setViewedPoints(area.getAsPointSet());
  }

  public void setPrintNumbersSGF(int printNumbers)
  {
    if (printNumbers == SGF_PRINT_NUMBER_NONE)
      showNumbers = false;
    else
    {
      showNumbers = true;
      // Any code other than NONE and ASIS, not only MOD, turns scaling on; NONE leaves
      // scaleNumbers untouched.
      setScaleNumbers(printNumbers != SGF_PRINT_NUMBER_ASIS);
    }
  }

  public void setShowWholeBoard(boolean showWholeBoard)
  {
    fieldShowWholeBoard = showWholeBoard;
  }

  public void setStartFigure(boolean startFigure)
  {
    fieldStartFigure = startFigure;
    // Starting a figure adds an empty title only when none exists, which keeps an earlier one.
    // Ending it deletes the title, so the title is lost even if the figure is started again.
    if (startFigure)
    {
      if (! getTextValues().containsKey(title_id))
        getTextValues().put(title_id, "");
    }
    else
      getTextValues().remove(title_id);
  }

  public void setView(BoardObjectArray view)
  {
    fieldHidden = replaceBoardObjectArray(fieldHidden,view);
    visibleArea = null;
  }

  public FamilyDef getFamily()
  {
    return FamilyFigure.getFamilyFigure();
  }

  public boolean isPrintTitle()
  {
    return getElements().isTitle();
  }
  public void setPrintTitle(boolean printTitle)
  {
    getElements().setTitle(printTitle);
  }
  public boolean isAddMoveRange()
  {
    return getElements().isAddMoveRange();
  }
  public void setAddMoveRange(boolean addRange)
  {
    getElements().setAddMoveRange(addRange);
  }
  public boolean isPrintCoordinates()
  {
    return getElements().isCoordinates();
  }
  public void setPrintCoordinates(boolean printCoordinates)
  {
    getElements().setCoordinates(printCoordinates);
  }
  public boolean isRemoveCaptured()
  {
    return removeCaptured;
  }
  public void setRemoveCaptured(boolean remove)
  {
    removeCaptured = remove;
  }
  public boolean isIncludePastToDiagram()
  {
      return includePastToDiagram;
  }
  public void setIncludePastToDiagram(boolean inc)
  {
      includePastToDiagram = inc;
  }
  public Integer getIncludePastMoves()
  {
      return includePastMoves;
  }
  public void setIncludePastMoves(Integer inc)
  {
      includePastMoves = inc;
  }
  public String getDiagramTitle()
  {
    // Null marks a node that starts no figure; a start figure with no stored title reads as the
    // empty string.
    if ( !isStartFigure() )
      return null;
    String val = (String) getTextValues().get(title_id);
    if (val == null)
      return "";
    else
      return val;
  }

  public void setDiagramTitle(String diagramTitle)
  {
    // Ignored unless this node starts a figure, so setStartFigure(true) must come first or the
    // title is dropped.
    if ( !isStartFigure())
      return;
    getTextValues().put(title_id, diagramTitle);
  }

  public Integer getNewNumber()
  {
    return fieldNewNumber;
  }

  public void setNewNumber(Integer integer)
  {
    fieldNewNumber = integer;
  }

  public boolean isPrintExceptions()
  {
    return getElements().isExceptions();
  }

  public void setPrintExceptions(boolean printExceptions)
  {
    getElements().setExceptions(printExceptions);
  }

  public boolean isPrintHCPoints()
  {
    return getElements().isHcPoints();
  }
  public void setPrintHCPoints(boolean printHCPoints)
  {
    getElements().setHcPoints(printHCPoints);
  }
  public boolean isScaleNumbers()
  {
    return scaleNumbers;
  }
  public void setScaleNumbers(boolean scaleNumbers)
  {
    this.scaleNumbers = scaleNumbers;
  }

  public boolean isShowNumbers()
  {
    return showNumbers;
  }
  public void setShowNumbers(boolean show)
  {
    showNumbers = show;
  }
  public void setViewedPoints(Collection areas)
  {
    BoardObjectArray v = new BoardObjectArray();
    Iterator iter = areas.iterator();
    while (iter.hasNext())
    {
      // Every element must be a BoardPosition or the cast throws ClassCastException; each one is
      // wrapped in a fresh BoardView.
      BoardPosition pos = (BoardPosition) iter.next();
      BoardView m = new BoardView();
      m.setPosition(pos);
      v.add(m);
    }
    setView(v);
  }
  public DiagramElements getElements()
  {
    // Created on first use, so even the getters for print options allocate it.
    if (elements == null)
      elements = new DiagramElements(1);
    return elements;
  }
  public void setElements(DiagramElements e)
  {
    elements = e;
  }

  public void saveOptions(SettingStorage prop)
  {
    // Stores only the title, number visibility, renumbering start and capture removal; the title
    // is null when this node starts no figure.
    prop.setString("title", getDiagramTitle());
    prop.setBoolean("shownumber",showNumbers);
    prop.setInteger("adjustnumber", getNewNumber());
    prop.setBoolean("removecaptured",removeCaptured);
    prop.setInteger("adjustnumber", getNewNumber());
  }
  public void loadOptions(SettingStorage prop)
  {
    // The title takes effect only on a start figure, because setDiagramTitle ignores it otherwise;
    // each key falls back to the current value when it is absent.
    setDiagramTitle(prop.getString("title", getDiagramTitle()));
    showNumbers = prop.isBoolean("shownumber", showNumbers);
    setNewNumber(prop.getInteger("adjustnumber",getNewNumber()));
    removeCaptured = prop.isBoolean("removecaptured", removeCaptured);
  }

  public void merge(FamilyValue val)
  {
    super.merge(val);
    ValueFigure fval = (ValueFigure)val;
    // Flags that turn features on combine with OR, while the capture and past-move flags combine
    // with AND. If either side shows the whole board, the view is dropped. Otherwise both views go
    // to mergeRetain, or this figure adopts the other's array reference when it has none.
    // Renumbering, the past-move count and the elements stay as they are.
    fieldStartFigure |= fval.fieldStartFigure;
    fieldShowWholeBoard |= fval.fieldShowWholeBoard;
    if ( fieldShowWholeBoard )
      fieldHidden = null;
    else
    {
      if ( fieldHidden != null && fval.fieldHidden != null )
        mergeRetain(fieldHidden, fval.fieldHidden);
      else if ( fieldHidden == null)
        fieldHidden = fval.fieldHidden;
    }
    visibleArea = null;
    showNumbers |= fval.showNumbers;
    scaleNumbers |= fval.scaleNumbers;
    removeCaptured &= fval.removeCaptured;
    includePastToDiagram &= fval.includePastToDiagram;
  }

}
