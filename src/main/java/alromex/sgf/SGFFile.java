/*
 * Holds the set of games loaded from or saved to one SGF file, with the file they came from, a
 * modified flag and a list of read errors and warnings. Reading goes File to buffered stream to
 * SGFInStream reader to tokenizer and parser, and each root node becomes a Game through
 * Game.readGame. Writing turns each Game back into node data for SGFWriter. A private listener
 * attached to every current game sends a game's "modified" change up to this object's own modified
 * flag. Changes to the file, the game array and the flag are announced through
 * PropertyChangeSupport.
 */
package alromex.sgf;

import alromex.sgf.parser.NodeDataContainer;
import alromex.sgf.parser.PropertyParser;
import alromex.sgf.parser.SGFInStream;
import alromex.sgf.parser.SGFOutStream;
import alromex.sgf.parser.SGFParser;
import alromex.sgf.parser.SGFReadError;
import alromex.sgf.parser.SGFTokenizer;
import alromex.sgf.parser.SGFWriter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.util.ArrayList;

public class SGFFile implements Serializable
{
/**
 * SGF file read from/to.
 */
private File     file= null;

/**
 * List of games currently loaded.
 */
private Game []game=new Game[]{new Game(19, 19, this)};

/**
 * True if the file has been modified.
 */
private boolean  modified=false;

/**
 *  List of SGFReadError objects describing file read errors
 *  or warnings, if any.
 */
private ArrayList errors;

public static final String PROPERTY_FILE="file";
public static final String PROPERTY_GAME="game";
public static final String PROPERTY_MODIFIED="modified";

/**
 * The one listener instance that setGame adds to and removes from each game.
 */
private modEventHandler modhandler=new modEventHandler();

// classes ///////////////////////////////////////////////////////

class modEventHandler implements PropertyChangeListener
{
public void propertyChange(PropertyChangeEvent evt) 
	{
	// Other game property changes are ignored. Only a "modified" change leads to a scan of the
	// games.
	if(evt.getPropertyName().equals(PROPERTY_MODIFIED))
		gameModified();
	}

} // end of class modEventHandler

///////////////////////////////////////////////////////////////////////////
//
// public interface
//
///////////////////////////////////////////////////////////////////////////

public ArrayList getErrors()
	{return(errors);}
	
public void addError(SGFReadError err)
	{
	// replace no errors with new array list	
	if(errors==null)
		errors=new ArrayList();
	errors.add(err);
	}

public void clearErrors()
	{errors=null;}

public boolean showErrors()
	{
	// True only when at least one entry reports a mandatory message. Plain warnings alone give
	// false.
	if(errors==null || errors.size()==0)
		return(false);
	for(int ct=0;ct<errors.size();ct++)
		{
		SGFReadError err=(SGFReadError )errors.get(ct);
		if(err.isMandatoryMessage())
			return(true);
		}
	return(false);
	}

private void addGameListener(int start, int end)
	{
	Game []g=getGame();
	// The end is capped at the array length, so a caller may pass any larger end. Null slots are
	// skipped.
	for(int ct=start;ct<end && ct<g.length;ct++)
		if(g[ct]!=null)
			g[ct].addPropertyChangeListener(modhandler);	
	}

private void removeGameListener(int start, int end)
	{
	Game []g=getGame();
	for(int ct=start;ct<end && ct<g.length;ct++)
		if(g[ct]!=null)
			g[ct].removePropertyChangeListener(modhandler);	
	}

public synchronized void addPropertyChangeListener(PropertyChangeListener listener) 
	{getPropertyChange().addPropertyChangeListener(listener);}

public synchronized void addPropertyChangeListener(String propertyName,
                                         PropertyChangeListener listener) 
	{getPropertyChange().addPropertyChangeListener(propertyName, listener);}

/**
 * Transient, so it is not serialized. getPropertyChange builds it again on first use after
 * deserialization.
 */
protected transient PropertyChangeSupport propertyChange;

public void firePropertyChange(final PropertyChangeEvent evt) 
	{getPropertyChange().firePropertyChange(evt);}

public void firePropertyChange(String propertyName, int oldValue, int newValue) 
	{getPropertyChange().firePropertyChange(propertyName, oldValue, newValue);}

public void firePropertyChange(String propertyName, Object oldValue, Object newValue) 
	{getPropertyChange().firePropertyChange(propertyName, oldValue, newValue);}

public void firePropertyChange(String propertyName, boolean oldValue, boolean newValue) 
	{getPropertyChange().firePropertyChange(propertyName, oldValue, newValue);}

void gameModified()
	{
	// Once the file is flagged, further game changes have nothing to add. Only setModified(false)
	// clears the flag.
	if(isModified())
		// already set.
		return;
	Game []g=getGame();
	for(int ct=0;ct<g.length;ct++)
		{
		if(g[ct]==null)
			continue;
		// One modified game is enough to flag the whole file.
		if(g[ct].isModified())
			{
			setModified(true);
			return;
			}
		}	
	}

/////////////////////////////////////////////////////////////////////////
//
// Methods
//
/////////////////////////////////////////////////////////////////////////

public File getFile()
	{return(file);}

public Game[]getGame()
	{return(game);}

// returns null if index is outside of range
public Game getGame(int index)
	{
	Game []g=getGame();
	// A negative index is not checked here.
	if(g!=null && index<g.length)
		return(g[index]);
	return(null);	
	}

protected PropertyChangeSupport getPropertyChange() 
	{
	if (propertyChange == null) 
		propertyChange = new PropertyChangeSupport(this);
	
	return propertyChange;
	}

public synchronized boolean hasListeners(String propertyName) 
	{return getPropertyChange().hasListeners(propertyName);}

public boolean isModified()
	{return(modified);}

public void readFile(Reader rdr)
	throws IOException, SGFReadError
	{
try	{	
	// A fresh list replaces any earlier errors, so the results describe only this read.
	errors=new ArrayList();

	SGFParser parser=null;
	NodeDataContainer []roots=null;
	PropertyParser pp=PropertyParser.getParser();
	SGFTokenizer token=new SGFTokenizer(rdr);

	parser=new SGFParser(pp, token);
	// Tokenizer warnings are collected after parsing, then each game's own read errors are added
	// in game order.
	parser.parseFile(false);
	roots=parser.getRootNodeData();

	if(token.getWarnings()!=null)
		errors.addAll(token.getWarnings());
	
	// create game objects
	Game []g=new Game[roots.length];
	for(int ct=0;ct<roots.length;ct++)
		{
		Game gm=Game.readGame(roots[ct]);
		g[ct]=gm;
		if(gm.getErrors()!=null)
			errors.addAll(gm.getErrors());
		}
	// Replaces the whole game array at once, which moves the modified listener to the new games.
	setGame(g);
	}
catch(NullPointerException e)
	{throw new SGFReadError(e);}
catch(ArrayIndexOutOfBoundsException e)
	{throw new SGFReadError(e);}
	}

public void readFile(InputStream inStream)
	throws FileNotFoundException, IOException, SGFReadError
	{
	Reader rdr=null;
	try	{	
		SGFParser parser=null;
		NodeDataContainer []roots=null;

		rdr=new SGFInStream(inStream);
		readFile(rdr);		
		
	} finally {
		// Closing the SGFInStream wrapper here means the caller's InputStream may be closed as
		// well, depending on how that reader closes.
		if(rdr!=null) rdr.close();
	}
	}

public void readFile(File file)
	throws FileNotFoundException, IOException, SGFReadError
	{
	InputStream inStream=null;
	FileInputStream fis=null;

	try	{	
		SGFParser parser=null;
		NodeDataContainer []roots=null;

		fis=new FileInputStream(file);
		inStream=new BufferedInputStream(fis);

		readFile(inStream);
		// The file is only remembered as the source when nothing mandatory was reported. If errors
		// are reported, getFile keeps its old value.
		if(!showErrors()) // skip this if we've got errors
			if(file!=null)
				setFile(file);
		
	} finally {
		if(inStream!=null) inStream.close();
		// Closes both wrappers. The buffered stream normally closes fis already, so the second
		// close is harmless.
		if(fis!=null) fis.close();
	}
	}

public synchronized void removePropertyChangeListener(PropertyChangeListener listener) 
	{getPropertyChange().removePropertyChangeListener(listener);}

public synchronized void removePropertyChangeListener(String propertyName,PropertyChangeListener listener) 
	{getPropertyChange().removePropertyChangeListener(propertyName, listener);}

public void setFile(File file)
	{
	File oldValue=this.file;
	this.file=file;
	firePropertyChange(PROPERTY_FILE, oldValue, file);
	}

public void setGame(Game[]game)
	{
	Game []oldValue=this.game;
	
	// The listener comes off the old games before the array is swapped, so replaced games no
	// longer change this file's flag.
	if(this.game!=null)
		removeGameListener(0, this.game.length);
	
	this.game=game;

	if(game!=null)
		addGameListener(0, game.length);
	
	// Each new game is pointed back at this file.
	for(int ct=0;ct<game.length;ct++)
		game[ct].setSGFFile(this);
	
	// Listeners get the old and new arrays. PropertyChangeSupport skips the event when both are
	// the same non-null object.
	firePropertyChange(PROPERTY_GAME, oldValue, game);
	}

// insert new (empty) games
public void editInsertGames(int startPos, Game []source)
	{
	Game g[]=getGame();
	// For example, 3 games, 2 inserted at startPos 1, gives [g0, s0, s1, g1, g2].
	Game gg[]=new Game[g.length+source.length];
	
	int ct;
	for(ct=0;ct<startPos;ct++)
		gg[ct]=g[ct];
	for(ct=0;ct<source.length;ct++)
		gg[ct+startPos]=source[ct];
	for(ct=startPos;ct<g.length;ct++)
		gg[ct+source.length]=g[ct];
	
	// The modified flag is set before setGame, so its event fires before the game-array event.
	setModified(true);
	setGame(gg);
	}

// delete games
public void editDeleteGames(int []index)
	{
	Game g[]=getGame();
	boolean del[]=new boolean[getGame().length];
	int ct;

	// mark deletes
	for(ct=0;ct<index.length;ct++)
		if(index[ct]>=0 && index[ct]<g.length)
			del[index[ct]]=true;
	
	// find out new array size
	int newCount=0;
	for(ct=0;ct<del.length;ct++)
		{if(!del[ct]) newCount++;}
	Game gg[]=new Game[newCount];

	// move games over
	int iPos=0;
	for(ct=0;ct<g.length;ct++)
		if(!del[ct])
			gg[iPos++]=g[ct];		

	setModified(true);
	setGame(gg);
	}

// reorder (move) games
// index is source -> dest
public void editReorderGames(int []index)
	{
	Game g[]=getGame();
	Game gg[]=new Game[g.length];
	
	for(int ct=0;ct<g.length;ct++)
		gg[index[ct]]=g[ct];
		
	setModified(true);
	setGame(gg);
	}

public void setModified(boolean newModifyState)
	{
	boolean oldValue=modified;
	modified=newModifyState;
	
	// clear modified status on down stream
	if(!newModifyState)
		{
		Game []g=getGame();
		for(int ct=0;ct<g.length;ct++)
			if(g[ct]!=null)
				g[ct].setModified(false);
		}
	
	// Wrapped as Boolean, so PropertyChangeSupport sends nothing when the state does not change.
	firePropertyChange(PROPERTY_MODIFIED, Boolean.valueOf(oldValue), Boolean.valueOf(modified));
	}

// save session
public void write(OutputStream out)
	throws IOException
	{
	Writer wrt=null;
	
	try {
		wrt=new SGFOutStream(out);
		Game g[]=getGame();
		NodeDataContainer []data=new NodeDataContainer[g.length];
		
		for(int ct=0;ct<g.length;ct++)
			data[ct]=g[ct].writeGame();
	
		// create writer
		SGFWriter writer=new SGFWriter(data, g);
		writer.writeFile(wrt);
	
	} finally {
		// The writer is flushed but not closed, so the caller's OutputStream stays open and
		// remains the caller's to close.
		if(wrt!=null) wrt.flush();
	}
	}

public void writeFile(File file, boolean newName)
	throws IOException
	{
	OutputStream outStream=null;
	try	{
		outStream=new FileOutputStream(file);
		write(outStream);

		// Only a save under a new name marks the file clean and records it. Without newName the
		// modified flag and the stored file stay as they are.
		if(newName)
			{
			setModified(false);
			setFile(file);	
			}
	} finally {
		if(outStream!=null)
		outStream.close();
	}
	}

public void commitChanges()
	{
	// Passes commitChanges to every game that is not null.
	Game []g=getGame();
	
	for(int ct=0;ct<g.length;ct++)
		if(g[ct]!=null)
			g[ct].commitChanges();
	}

}
