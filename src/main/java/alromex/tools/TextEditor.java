package alromex.tools;

import alromex.sgf.SGFUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Hashtable;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyledEditorKit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

public class TextEditor extends JFrame {

	private JTextPane textpane;
	private JMenuBar mb;
	private JFileChooser chooser;
	private Hashtable actions;
	private JPopupMenu popup;
	private JMenuItem exit,newDoc,save,open,saveAs;

	private StyledEditorKit edkit;
	private DefaultStyledDocument doc;
    private MyDocumentListener doclistener;
	private MyUndoableEditListener undolistener;
	static final int TYPE_PROPERTY = 0;
    static final int TYPE_TEXT = 1;
	static final int TYPE_UTF8 = 2;
	private String filename = "untitled.txt";
	private int    filetypeInx = TYPE_PROPERTY;//0: standard, 1: Text 2: UTF-8
	private File thisfile;
	
	protected String FileFormats[];
	protected String FileDescriptions[];
	
	protected boolean DocumentIsUnedited = true;
	protected boolean DocumentIsSaved = false;
	protected UndoManager undo;
	protected UndoAction undoAction;
	protected RedoAction redoAction;
	protected Action cut;
	protected Action copy;
	protected Action paste;
	
	public TextEditor()
	{
		super("TextEditor - untitled.txt");
		setLocation( 200, 200);
		getContentPane().setLayout(new BorderLayout());
		undo = new UndoManager();
		
		
		// Each array index matches one TYPE_ constant and is handed to its filter as the data
		// type, so the filter chosen in the dialog selects the encoding.
		FileFormats = new String[3];
		FileFormats[0] = "";
		FileFormats[1] = "";
		FileFormats[2] = "";
		FileDescriptions = new String[3];
		FileDescriptions[0] = "Property file coding";
		FileDescriptions[1] = "Text File coding";
		FileDescriptions[2] = "UTF-8 file";
		
		chooser = new JFileChooser();
		chooser.setAcceptAllFileFilterUsed(false);
		
		// The first filter, index 0 (TYPE_PROPERTY), is preselected in the dialog.
		SimpleFilter def_filt = null;
		for (int i = 0; i < FileFormats.length ; i++)
		{
			SimpleFilter filt = new SimpleFilter(FileFormats[i], FileDescriptions[i], i);
			chooser.addChoosableFileFilter(filt);
			if (i == 0) def_filt = filt;
		}
		chooser.setFileFilter(def_filt);
		
		
		doc = new DefaultStyledDocument();
		edkit = new StyledEditorKit();
		doclistener = new MyDocumentListener();
		undolistener = new MyUndoableEditListener();
		doc.addDocumentListener(doclistener);
		doc.addUndoableEditListener(undolistener);
		
		textpane = new JTextPane(doc);
		textpane.setPreferredSize(new Dimension(400, 400));
		textpane.setMinimumSize(new Dimension(400, 400)); 
		JScrollPane scroller = new JScrollPane(textpane);
		scroller.setPreferredSize(new Dimension(400, 400)); 
				
		mb = new JMenuBar();
		JMenu File = new JMenu("File");
        File.setMnemonic('F');
        
		// The table must be filled first, because createToolbarActions and createEditMenu look up
		// the text pane's actions by name.
		createActionTable(textpane);
		createToolbarActions();
		
		// Both actions must exist before createEditMenu runs, since each menu it builds adds them.
		undoAction = new UndoAction();
		undoAction.putValue(Action.MNEMONIC_KEY, new Integer('U'));
		undoAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("control Z"));
		redoAction = new RedoAction();
		redoAction.putValue(Action.MNEMONIC_KEY, new Integer('R'));
		redoAction.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("control Y"));
		
		JMenu Edit = createEditMenu();
		Edit.setMnemonic('E');
		
		newDoc = new JMenuItem("New");
		newDoc.setMnemonic('N');
		newDoc.setAccelerator(KeyStroke.getKeyStroke("control N"));
		newDoc.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e)
					{
						newDoc();
					}
				}
		);

		
		exit = new JMenuItem("Exit");
        exit.setMnemonic('x');
		exit.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						 exit();
					}
				}
				);
		
		save = new JMenuItem("Save");
        save.setMnemonic('S');
		save.setAccelerator(KeyStroke.getKeyStroke("control S"));
		save.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						save();
					}
				}
				);
		
		saveAs = new JMenuItem("Save As...");
        saveAs.setMnemonic('A');
		saveAs.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						saveas();
					}
				}
				);
		
		open = new JMenuItem("Open...");
        open.setMnemonic('O');
		open.setAccelerator(KeyStroke.getKeyStroke("control O"));
		open.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						open();
					}
				}
				);
		
		// A second Edit menu is built for the popup, because a menu item has only one parent. Its
		// items share the same Action objects, so enabled state and names stay in step with the
		// menu bar.
		popup = createEditMenu().getPopupMenu();
		popup.addSeparator();
		textpane.add(popup);
		
		// frame basic menu
		File.add(newDoc);
		File.add(open);
		File.add(save);
		File.add(saveAs);
		File.addSeparator();
		File.add(exit);
		
		mb.add(File);
		mb.add(Edit);
		setJMenuBar(mb);
		
		getContentPane().add("Center",scroller);

	
		 // The popup trigger is checked on both press and release, because platforms differ in
		 // which of these events carries it.
		 textpane.addMouseListener(new MouseAdapter() {
		      public void mousePressed(MouseEvent e) {
		        if(e.isPopupTrigger()) {
		        	 popup.show(textpane, e.getX(), e.getY());
		          e.consume();
		        }
		      }

		      public void mouseReleased(MouseEvent e) {
		        if(e.isPopupTrigger()) {
		        	popup.show(textpane, e.getX(), e.getY());
		          e.consume();
		        }
		      }
		    } );
	}

	public void exit()
	{
		if (DocumentIsUnedited)
		{
			this.setVisible(false);
			this.dispose();
		}
		else
		{
			// Yes (0) saves and then retries. If the save-as dialog is cancelled, the flag stays
			// false and the question is asked again. No (1) drops the edits by setting the flag,
			// so the retry closes. Cancel or closing the dialog does nothing.
			switch(showNotSavedDialog("Exit"))
			{
				case 0 :
					save();
					exit();
					break;
				case 1 :
					DocumentIsUnedited = true;
					exit();
					break;
				default :
					  break;
			}
		}
	}
	
	public void newDoc()
	{
		if (DocumentIsUnedited)
		{
			initDoc();
			filename = "untitled.txt";
			// 0 is TYPE_PROPERTY, the same encoding as the default filter.
			filetypeInx = 0;
			// The new text has no file yet, so the first save asks for one.
			DocumentIsSaved = false;
			resetTitle();
		}
		else
		{
			switch(showNotSavedDialog("New Document"))
			{
				case 0 :
					save();
					newDoc();
					break;
				case 1 :
					DocumentIsUnedited = true;
					newDoc();
					break;
				default :
					  break;
			}
		}
	}
	
	private void initDoc()
	{
		// Replaces the document with an empty one from the editor kit and attaches the change
		// listener, so edits mark it unedited = false again, and the undo listener; edits of the
		// old document can no longer be undone.
		doc = null;
		doc = (DefaultStyledDocument)edkit.createDefaultDocument();
    	doc.addDocumentListener(doclistener);
		doc.addUndoableEditListener(undolistener);
		// Clearing the manager and refreshing both actions disables Undo and Redo and restores
		// their plain names.
		undo.discardAllEdits();
		undoAction.updateUndoState();
		redoAction.updateRedoState();
    	// The pane now shows the new document, and save() and open() reach it through the doc
    	// field.
    	textpane.setStyledDocument(doc);
	}
	
	public void saveas()
	{
		int choice = chooser.showSaveDialog(this);
		if (choice == JFileChooser.APPROVE_OPTION)
		{	
			filename = chooser.getSelectedFile().getName();
			// The filter selected at save time sets the encoding for this and every later save,
			// until another save-as or open.
			filetypeInx  = ((SimpleFilter)(chooser.getFileFilter())).getDataType();
			thisfile = new File(chooser.getCurrentDirectory(), filename);
			// This is set before save() so that save() writes the file instead of calling back
			// into saveas().
			DocumentIsSaved = true;
			save();
			resetTitle();
		}
		repaint();
	}
	
	public void save()//save Document to filename with filetypeInx
	{
		FileOutputStream fos = null;
		// False means no target file yet. saveas() asks for one, sets the flag and calls back into
		// save().
		if (DocumentIsSaved)
		{	
			try
			{
				switch (filetypeInx)
				{
					case (TYPE_PROPERTY):
						fos = new FileOutputStream(thisfile);
						edkit.write(new PropertyWriter(new OutputStreamWriter(fos,"ISO-8859-1")), doc, 0, doc.getLength());
						break;
					case (TYPE_TEXT):
						fos = new FileOutputStream(thisfile);
						edkit.write(fos, doc, 0, doc.getLength());
						break;
					case (TYPE_UTF8):
						fos = new FileOutputStream(thisfile);
						edkit.write(new OutputStreamWriter(fos,"UTF-8"), doc, 0, doc.getLength());
						break;
					default:
						break;
				}
				// This is reached only when no exception was thrown. After a failure the flag
				// stays false, so new, open and exit still offer to save.
				DocumentIsUnedited = true;
			}
			catch (Exception e)
			{
				SGFUtil.printLog(e.getMessage());
			}
			finally
			{
				try
				{
					// The stream is closed in finally so the file handle is released even when
					// writing fails.
					if (fos != null) fos.close();
				}
				catch (IOException e)
				{
					SGFUtil.printLog(e.getMessage());
				}
			}
		}
		else saveas();
	}
	
	public void open()//open Document
	{
		if (DocumentIsUnedited)
		{	
			int choice = chooser.showOpenDialog(this);
			if (choice == JFileChooser.APPROVE_OPTION)
			{	
				File file = chooser.getSelectedFile();
				FileInputStream fis = null;
				// The name comes from the chooser's UI view of the file and is shown in the title.
				filename = chooser.getName(file);
				filetypeInx	= ((SimpleFilter)(chooser.getFileFilter())).getDataType();
				resetTitle();
				// The text is read into a fresh document that already has both listeners attached.
				initDoc();
				try
				{
					switch (filetypeInx)
					{
						case (TYPE_PROPERTY):
							fis = new FileInputStream(file);
							edkit.read(new PropertyReader(new InputStreamReader(fis,"ISO-8859-1")), doc, 0);
							break;
						case (TYPE_TEXT):
							fis = new FileInputStream(file);
							edkit.read(fis, doc, 0);
							break;
						case (TYPE_UTF8):
							fis = new FileInputStream(file);
							edkit.read(new InputStreamReader(fis,"UTF-8"), doc, 0);
							break;
						default:
							break;
					}
					// Saves go to the selected name inside the chooser's current directory.
					thisfile = new File(chooser.getCurrentDirectory(), chooser.getSelectedFile().getName());
					// Reading into the document fires insertUpdate, which clears this flag, so it is
					// set again after loading; the load itself is not an edit to undo.
					DocumentIsUnedited = true;
					undo.discardAllEdits();
					undoAction.updateUndoState();
					DocumentIsSaved = true;
				}
				catch (Exception e)
				{
					SGFUtil.printLog(e.getMessage());
					// Text read only in part has no file, so the first save asks for one.
					DocumentIsSaved = false;
				}
				finally
				{
					try
					{
						if (fis != null) fis.close();
					}
					catch (IOException e)
					{
						SGFUtil.printLog(e.getMessage());
					}
				}
				// The title is set again after loading.
				resetTitle();
			}
			repaint();
		}
		else
		{	
			switch(showNotSavedDialog("Open"))
			{
				case 0 :
					save();
					open();
					break;
				case 1 :
					DocumentIsUnedited = true;
					open();
					break;
				default :
					  break;
			}
		}
	}
	
	private void resetTitle()//sets the title
	{
		this.setTitle(new StringBuffer().append("TextEditor - ").append(filename).toString());
	}

	private int showNotSavedDialog(String type)
	{
		// JOptionPane returns 0 for Yes, 1 for No, 2 for Cancel and -1 when closed. Callers act
		// only on 0 and 1.
		int option = JOptionPane.showConfirmDialog(this, "The last document has not been saved. \nDo you want to save it first?", type, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
		return option;
	}
	
	/** 
	 * stores the status of the document and enable save notice
	 */
	protected class MyDocumentListener implements DocumentListener 
	{

		public MyDocumentListener()
		{
			super();
		}

		public void insertUpdate(DocumentEvent e)
		{
			DocumentIsUnedited = false;
		}

		public void removeUpdate(DocumentEvent e)
		{
			DocumentIsUnedited = false;
		} 

		public void changedUpdate(DocumentEvent e)
		{
			DocumentIsUnedited = false;
		}
	}
	
	/** 
	 * registers the changes in the document for the undo manager and updates the
	 * undo/redo actions according to these changes.
	 */
	protected class MyUndoableEditListener implements UndoableEditListener
	{
		public void undoableEditHappened(UndoableEditEvent e)
		{
			// UndoManager.addEdit drops any edits that could be redone, so Redo is refreshed here
			// as well as Undo.
			undo.addEdit(e.getEdit());
			undoAction.updateUndoState();
			redoAction.updateRedoState();
		}
	}
	
	/** 
	 * Filter for file dialog
	 */
	protected class SimpleFilter extends FileFilter {
		 
		/**
		 * This suffix is matched against the lower-cased file name, so it must be lower case to
		 * match. An empty suffix accepts every file.
		 */
		String type;
		String des;
		/**
		 * One of the TYPE_ constants, read back by open() and saveas() to pick the encoding.
		 */
		int dataType;
		public SimpleFilter(String t, String d, int dType)
		{
			des = d;
			type = t;
			dataType = dType;
		}
		
		public boolean accept(File file)
		{
			if (file.isDirectory())
				return true;
			String fp = file.getName().toLowerCase();
			if (type.length() == 0)
				return true;
			return fp.endsWith(type);
		}
		
		public String getDescription()
		{
			return des;
		}
		public int getDataType()
		{
			return dataType;
		}
	}
	
	/**
	 * This is called twice, once for the menu bar and once for the popup. Both menus get new items
	 * that share the same actions.
	 */
	protected JMenu createEditMenu()
	{
		JMenu menu = new JMenu("Edit");
		menu.add(undoAction);
		menu.add(redoAction);
		menu.addSeparator();
		menu.add(cut);
		menu.add(copy);
		menu.add(paste);
		menu.addSeparator();
		Action selectall = getActionByName(DefaultEditorKit.selectAllAction);
		menu.add(selectall);
		return menu;
	}
	
	public void createToolbarActions()
	{
		// The values put here change the text pane's shared action objects, so every menu item
		// built from them shows the same mnemonic and shortcut.
		cut = getActionByName(DefaultEditorKit.cutAction);
		cut.putValue(Action.MNEMONIC_KEY, new Integer('t'));
		cut.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("control X"));
		copy = getActionByName(DefaultEditorKit.copyAction);
		copy.putValue(Action.MNEMONIC_KEY, new Integer('C'));
		copy.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("control C"));
		paste = getActionByName(DefaultEditorKit.pasteAction);
		paste.putValue(Action.MNEMONIC_KEY, new Integer('P'));
		paste.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("control V"));
	}
	
	/**
	 * The pane's editor actions are keyed by their NAME value. If two actions share a name, the
	 * later one replaces the earlier.
	 */
	private void createActionTable(JTextComponent textComponent)
	{
		actions = new Hashtable();
		Action[] actionsArray = textComponent.getActions();
		for (int i = 0; i < actionsArray.length; i++) {
			Action a = actionsArray[i];
			actions.put(a.getValue(Action.NAME), a);
		}
	}

	private Action getActionByName(String name) {
		// Returns null when no action has that name.
		return (Action) (actions.get(name));
	}
	
	/** 
	 * undo-Action
	 */
	class UndoAction extends AbstractAction
	{
		public UndoAction()
		{
			super("Undo");
			setEnabled(false);
		}

		public void actionPerformed(ActionEvent e)
		{
			try
			{
				// The manager throws when there is nothing left to undo. The error is logged and
				// the states are still refreshed.
				undo.undo();
			}
			catch (CannotUndoException ex)
			{
				SGFUtil.printLog("Unable to undo: " + ex);
				ex.printStackTrace();
			}
			updateUndoState();
			redoAction.updateRedoState();
		}
		
		protected void updateUndoState()
		{
			if (undo.canUndo())
			{
				setEnabled(true);
				// The label becomes the manager's presentation name for the next edit to undo.
				putValue(Action.NAME, undo.getUndoPresentationName());
			}
			else
			{
				setEnabled(false);
				putValue(Action.NAME, "Undo");
			}
		}	
	}
	
	/** 
	* redo-Action
	*/
	class RedoAction extends AbstractAction
	{
		public RedoAction()
		{
			super("Redo");
			setEnabled(false);
		}

		public void actionPerformed(ActionEvent e)
		{
			try
			{
				undo.redo();
			}
			catch (CannotRedoException ex)
			{
				SGFUtil.printLog("Unable to redo: " + ex);
				ex.printStackTrace();
			}
			updateRedoState();
			undoAction.updateUndoState();
		}
		
		protected void updateRedoState()
		{
			if (undo.canRedo())
			{
				setEnabled(true);
				// The label becomes the manager's presentation name for the next edit to redo.
				putValue(Action.NAME, undo.getRedoPresentationName());
			}
			else
			{
				setEnabled(false);
				putValue(Action.NAME, "Redo");
			}
		}	
	}

	class PropertyReader extends Reader {
		private Reader in;
		/**
		 * A one-character pushback: the character after a backslash that does not start an escape
		 * is held here and returned by the next read.
		 */
		private char waiting = ' ';
		private boolean hasWaiting = false;

		PropertyReader(Reader inRdr) {
			in = inRdr;
		}

		public int read() throws IOException {
			if (in == null)
				throw new IOException("Read after stream close");
			if (hasWaiting) {
				hasWaiting = false;
				return waiting;
			}
			int ch = in.read();
			// Example: the input a\n gives 'a', then '\\' with 'n' held, then 'n'. A backslash at
			// the end of the input gives -1, so the backslash itself is dropped.
			if (ch != '\\') return ch;
			ch = in.read();
			if (ch != 'u') {
				if (ch == -1) return -1;
				// should be error
				waiting = (char)ch;
				hasWaiting = true;
				return '\\';
			}
			char[] val = new char[4];
			if (in.read(val) != 4) return -1;
			String str = new String(val);
			try {
				// Example: the four digits 00e9 parse as hex to 233, which is returned as one
				// character.
				ch = Integer.parseInt(str, 16);
				return ch;
			} 
			catch (NumberFormatException e) { 
			}
			// Digits that are not hex end in -1, which callers read as end of stream.
			return -1; // error case
		}

		public void close() throws IOException {
			if (in != null)
				in.close();
			in = null;
		}

		/**
		 * Fills the buffer one decoded character at a time. It returns the count read, or -1 only
		 * if end of stream comes before any character was stored.
		 */
		public int read(char v[], int s, int l) throws IOException {
			if (in == null)
				throw new IOException("Read after stream close");
			int ct = 0;
			while (ct < l) {
				int ch = read();
				if (ch == -1) {
					if (ct == 0) return -1;
					return ct;
				}
				v[s + (ct++)] = (char)ch;
			}
			return l;
		}
	}
	
	class PropertyWriter extends Writer {
		Writer out;
		/**
		 * 256 keeps every character that ISO-8859-1 can encode, which is the encoding save() wraps
		 * this writer in.
		 */
		int limit = 256;
		PropertyWriter(Writer outWrt) {
			out = outWrt;
		}
		
		public void flush() throws IOException {
			out.flush();
		}
		
		public void write(int c) throws IOException {
			if (c < limit) {
				out.write(c);
			} 
			else {
				out.write("\\u");
				String str = Integer.toHexString(c);
				if (str.length() < 4) out.write("0000", 0, 4 - str.length());
				out.write(str);
			}
		}
		
		/**
		 * Each character goes through write(int), so bulk writes are escaped the same way as
		 * single ones.
		 */
		public void write(char v[], int s, int l) throws IOException {
			if (out == null)
				throw new IOException("Write after stream close");
			for (int ct = 0; ct < l; ct++) {
				write(v[s + ct]);
			}
		}
		
		public void close() throws IOException {
			if (out != null)
				out.close();
			out = null;
		}
	}
	
	public static void main(String argv[])
	{
		TextEditor editor = new TextEditor();
		editor.addWindowListener(new WindowAdapter()
				{
			// Closing the window goes through exit(), so unsaved edits are offered for saving
			// first.
			public void windowClosing(WindowEvent e) {editor.exit();}
				}
		);
		// With no default close action, only exit() hides and disposes the frame, after the save
		// prompt.
		editor.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		editor.pack();
		editor.setVisible(true);
	}

	
}
