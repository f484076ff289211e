/*
 * Tracks every top-level window of the application, keeps a numbered window-menu action for each
 * one, and tells listeners when the window list or the active window changes. Each open request
 * builds a createFrame task. The task is queued while opening is delayed and otherwise posted to
 * the Swing event thread. There it reuses a frame already showing the file, reuses the
 * single-instance frame, or creates a new TopFrame. Open ids from callers are mapped both ways to
 * their frames and handed to NativeFactory after each change. When the last window closes, the
 * process exits either at once or after a staged wait that creating a new frame cancels.
 */
package alromex.gui;

import alromex.gui.database.SearchManager;
import alromex.platf.NativeFactory;
import alromex.sgf.Game;
import alromex.sgf.Node;
import alromex.sgf.SGFFile;
import alromex.sgf.SGFUtil;
import alromex.sgf.util.GamePosition;
import alromex.sgf.util.GameSource;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.DefaultButtonModel;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class FrameManager {
	/**
	 * Property for change in the top level window list. When changed the new
	 * value is the list of window.
	 */
	public static final String PROPERTY_TOP_LEVEL_WINDOW = "topLevelWindows";

	/**
	 * Property for change in the active window. When changed the new value is
	 * the active window.
	 */
	public static final String PROPERTY_ACTIVE_WINDOW = "activeWindow";

	/**
	 * Property for change in the list of window actions.
	 */
	public static final String PROPERTY_WINDOW_ACTIONS = "windowActions";

	/**
	 * Lazily created singleton; see getFrameManager.
	 */
	private static FrameManager manager = null;

	/**
	 * Windows in registration order. windowActions holds the action for each window at the same
	 * index, so both lists must be changed together.
	 */
	private ArrayList topLevelWindow = new ArrayList();

	private ArrayList windowActions = new ArrayList();

	private Window activeWindow;

	private TopFrame singleInstanceFrame;

	private boolean useSingleInstance;

	/**
	 * Starts true, so open requests are queued until setDelayOpen(false) releases them.
	 */
	private boolean delayOpen = true;

	private ArrayList openQueue;

	/**
	 * Maps each open id to the frame that serves it. frame2OpenId holds the reverse list of ids
	 * for every registered TopFrame.
	 */
	HashMap openId2Frame = new HashMap();

	HashMap frame2OpenId = new HashMap();

	/**
	 * Milliseconds slept in the third stage of the delayed exit.
	 */
	private final int EXIT_DELAY = 1000000;

	/**
	 * Once set, the exit thread goes on to exit even when it has been interrupted.
	 */
	private boolean forcedImmediateExit = false;
	private Thread killThread;

	private FrameDisposeHandler frameDisposeHandler = new FrameDisposeHandler();

	private FileChangeListener fileChangeListener = new FileChangeListener();

	/**
	 * Keeps the manager in step with window events: a closed window is unregistered, and
	 * activation changes update activeWindow and the window-action titles.
	 */
	class FrameDisposeHandler extends WindowAdapter {
		public void windowClosed(WindowEvent e) {
			FrameManager.this.removeTopLevelWindow((Window) e.getSource());
		}

		public void windowActivated(WindowEvent e) {
			FrameManager.this.activeWindow = (Window) e.getSource();
			FrameManager.this.firePropertyChange(PROPERTY_ACTIVE_WINDOW, null,
					FrameManager.this.activeWindow);
			updateWindowTitles();
		}

		public void windowDeactivated(WindowEvent e) {
			// Clears only when the deactivated window is the current active one, so a deactivation
			// that arrives after another window's activation keeps the newer value.
			if (FrameManager.this.activeWindow == e.getSource()) {
				FrameManager.this.activeWindow = null;
				FrameManager.this.firePropertyChange(PROPERTY_ACTIVE_WINDOW,
						null, FrameManager.this.activeWindow);
				updateWindowTitles();
			}
		}
	}

	class FileChangeListener implements PropertyChangeListener {

		public void propertyChange(PropertyChangeEvent evt) {
			// When a frame switches to another disk file, its open ids no longer describe its
			// content, so they are dropped and the native side is updated.
			if (evt.getPropertyName().equals("currentDiskFile")) {
				FileOperations fo = (FileOperations) evt.getSource();
				Frame f = fo.getParent();
				if (f instanceof TopFrame) {
					removeFrameId((TopFrame)f);
					updateFrameId();
				}
			}
		}

	}

	/**
	 * Returns the first TopFrame whose current file, made absolute, equals newFile, or null when
	 * none does. newFile must already be absolute to match.
	 */
	public TopFrame findFrame(File newFile) {
		Iterator iter = topLevelWindow.iterator();
		while (iter.hasNext()) {
			Window frame = (Window)iter.next();
			if (frame instanceof TopFrame) {
				TopFrame fr = (TopFrame) frame;
				File cf = fr.getFileOperations().getCurrentFile().getFile();
				if (cf != null && cf.getAbsoluteFile().equals(newFile))
					return fr;
			}
		}
		return null;
	}

	public void updateFrameId() {
		NativeFactory.updateMainFrames(topLevelWindow, openId2Frame);
	}

	/**
	 * One open request. Which source fields are set decides how run loads the frame. When src is
	 * present, it receives the frame through postLoadAction instead of the frame being shown here.
	 */
	class createFrame implements Runnable {

		File file;

		String urlName;

		String openId;

		Reader sgfReader;

		InputStream sgfStream;

		CommandSource src;

		boolean history;

		public void run() {
			File absFile = null;
			if (file != null)
				absFile = file.getAbsoluteFile();
			// A file already open in some frame is brought forward and restored from the iconified
			// state instead of being opened a second time.
			if (absFile != null) {
				TopFrame f = findFrame(absFile);
				if (f != null) {
					f.setVisible(true);
					int state = f.getExtendedState();
					if ((state & Frame.ICONIFIED) != 0)
						f.setExtendedState(state & ~ Frame.ICONIFIED);
					if (openId != null) {
						openId2Frame.put(openId, f);
					}
					updateFrameId();
					if (src != null)
						src.postLoadAction(f);
					return;
				}
			}
			TopFrame aTopFrame = null;
			boolean isSingle = false;
			// The single-instance frame is reused only when both the request and the GUI setting
			// ask for it, and only for file requests.
			if (src != null && src.useSingleInstance
					&& GuiSettings.getGuiSettings().isUseSingleInstance()) {
				isSingle = true;
			}
			if (isSingle && file != null) {
				aTopFrame = getSingleInstanceFrame();
				if (aTopFrame != null) {
					if (aTopFrame.getFileOperations().askOpenFile(file,
							history)) {
						removeFrameId(aTopFrame);
						addFrameOpenId(aTopFrame, openId);
						updateFrameId();
					} else {
						// The frame declined the new file, so a fresh frame is created below
						// instead.
						aTopFrame = null;
					}
				}
			}
			if (aTopFrame == null) {
				aTopFrame = createTopFrame();
				addFrameOpenId(aTopFrame, openId);
				updateFrameId();
				// Sources are tried in the order file, URL, reader, stream. With none set, the
				// frame loads its default content.
				boolean loadOK = false;
				if (file != null) {
					aTopFrame.loadInitialFile(file, history);
					loadOK = true;
				} else if (urlName != null) {
					aTopFrame.loadInitialURL(urlName, history);
					loadOK = true;
				} else if (sgfReader != null) {
					aTopFrame.loadInitialReader(sgfReader);
					loadOK = true;
				} else if (sgfStream != null) {
					aTopFrame.loadInitialStream(sgfStream);
					loadOK = true;
				}
				if (!loadOK) {
					aTopFrame.loadDefault();
				}
			}
			if (isSingle)
				setSingleInstanceFrame(aTopFrame);
			if (src != null)
				src.postLoadAction(aTopFrame);
			else
				aTopFrame.setVisible(true);

			// The early return for an already open file skips this call.
			Loader.getLoader().closeSplash();
		}

	}

	/**
	 * Window-menu entry that shows its window. Its name is the window's 1-based position plus its
	 * title, and its button model is selected while that window is active.
	 */
	class WindowAction extends AbstractAction {

		private Window win;

		private ButtonModel model = new DefaultButtonModel();

		WindowAction(int nro, Window f) {
			win = f;
			updateTitle(nro);
		}

		public void actionPerformed(ActionEvent e) {
			win.setVisible(true);
		}

		void updateTitle(int nro) {
			// For example, nro 0 with title "Game" gives "1 - Game" and mnemonic '1'. nro 9 gives
			// "10 - ..." and no mnemonic, because only the digits 1 to 9 are used as keys. The
			// properties are rewritten only when the name changes.
			int showNum = nro + 1;
			String txt = null;
			if (win instanceof JFrame) {
				txt = ((JFrame) win).getTitle();
			} else if (win instanceof JDialog) {
				txt = ((JDialog) win).getTitle();
			}
			String newName = new StringBuffer().append(showNum).append(" - ")
					.append(txt).toString();
			if (getValue(NAME) == null
					|| !getValue(NAME).equals(newName)) {
				putValue(NAME, newName);
				if (showNum < 10)
					putValue(MNEMONIC_KEY, new Integer('0' + showNum));
				else
					putValue(MNEMONIC_KEY, null);
			}
			model.setSelected(win == activeWindow);
		}

		ButtonModel getModel() {
			return model;
		}

	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized FrameManager getFrameManager() {
		if (manager == null) {
			manager = new FrameManager();
		}
		return manager;
	}

	private FrameManager() {
	}

	public TopFrame createTopFrame() {
		// A new frame cancels any pending delayed exit.
		interruptClose();
		TopFrame aTopFrame = new TopFrame();
		addTopLevelFrame(aTopFrame);
		return aTopFrame;
	}

	void updateWindowTitles() {
		for (int ct = 0; ct < windowActions.size(); ct++) {
			WindowAction act = (WindowAction) windowActions.get(ct);
			act.updateTitle(ct);
		}
	}

	/**
	 * Requires that addTopLevelFrame has already created tf's id list. A null openId is ignored.
	 */
	void addFrameOpenId(TopFrame tf, String openId) {
		if (openId == null)
			return;
		ArrayList idList = (ArrayList) frame2OpenId.get(tf);
		idList.add(openId);
		openId2Frame.put(openId, tf);
	}

	/**
	 * Drops every open id of tf from the forward map and empties its list, keeping the list object
	 * for later ids.
	 */
	void removeFrameId(TopFrame tf) {
		ArrayList idList = (ArrayList) frame2OpenId.get(tf);
		for (int ct = 0; ct < idList.size(); ct++) {
			openId2Frame.remove(idList.get(ct));
		}
		idList.clear();
	}

	public void addTopLevelFrame(Window f) {
		topLevelWindow.add(f);
		// The number passed here is provisional; updateWindowTitles below renumbers every action
		// by its index.
		windowActions.add(new WindowAction(topLevelWindow.size(), f));
		if (f instanceof TopFrame) {
			TopFrame tf = (TopFrame)f;
			tf.getFileOperations().addPropertyChangeListener(fileChangeListener);
			// Keeps the existing id list if the frame is registered again.
			if (!frame2OpenId.containsKey(tf))
				frame2OpenId.put(tf, new ArrayList());
		}
		f.addWindowListener(frameDisposeHandler);
		NativeFactory.updateMainFrames(topLevelWindow, openId2Frame);
		firePropertyChange(PROPERTY_TOP_LEVEL_WINDOW, null, topLevelWindow);
		updateWindowTitles();
	}

	/**
	 * Ignores windows that are not registered. Removing the same index from both lists keeps them
	 * aligned, and removing the last window starts the exit sequence.
	 */
	public void removeTopLevelWindow(Window f) {
		int inx = topLevelWindow.indexOf(f);
		if (inx < 0)
			return;
		topLevelWindow.remove(inx);
		windowActions.remove(inx);
		f.removeWindowListener(frameDisposeHandler);
		if (getSingleInstanceFrame() == f) {
			setSingleInstanceFrame(null);
		}
		if (f instanceof TopFrame) {
			TopFrame tf = (TopFrame) f;
			tf.getFileOperations().removePropertyChangeListener(fileChangeListener);
			removeFrameId(tf);
			frame2OpenId.remove(tf);
		}
		NativeFactory.updateMainFrames(topLevelWindow, openId2Frame);
		firePropertyChange(PROPERTY_TOP_LEVEL_WINDOW, null, topLevelWindow);
		updateWindowTitles();
		if (topLevelWindow.size() == 0) {
			delayedClose();
		}
	}

	/**
	 * Returns the live list, so later registrations and removals show through it.
	 */
	public ArrayList getTopLevelFrames() {
		return topLevelWindow;
	}

	public Window getActiveWindow() {
		return activeWindow;
	}

	public Action[] getWindowActions() {
		return (Action[]) windowActions
				.toArray(new Action[windowActions.size()]);
	}

	public ButtonModel getWindowActionModel(int pos) {
		return ((WindowAction) windowActions.get(pos)).getModel();
	}

	/**
	 * Synchronized because requests may arrive from several threads. A non-null delay updates the
	 * mode, and a non-null f is queued. When opening is no longer delayed, every queued request is
	 * posted to the event thread in arrival order and the queue is emptied.
	 */
	private synchronized void openDelayedFrame(createFrame f, Boolean delay) {
		if (delay != null) {
			delayOpen = delay.booleanValue();
		}
		if (f != null) {
			if (openQueue == null)
				openQueue = new ArrayList();
			openQueue.add(f);
		}
		if (!delayOpen && openQueue != null) {
			for (int ct = 0; ct < openQueue.size(); ct++) {
				SwingUtilities.invokeLater((createFrame) openQueue.get(ct));
			}
			openQueue.clear();
		}
	}

	/**
	 * Counts the request on its source as soon as it is scheduled, before the frame exists.
	 */
	private void openFrame(createFrame f) {
		if (delayOpen) {
			openDelayedFrame(f, null);
		} else {
			SwingUtilities.invokeLater(f);
		}
		if (f.src != null)
			f.src.opened++;
	}

	public void createEmptyFrame(CommandSource src) {
		createFrame cf = new createFrame();
		cf.src = src;
		openFrame(cf);
	}

	public void openStringInFrame(CommandSource src, Reader sgfReader) {
		createFrame cf = new createFrame();
		cf.sgfReader = sgfReader;
		cf.src = src;
		cf.history = false;
		openFrame(cf);
	}

	public void openSteamInFrame(CommandSource src, InputStream sgfStream) {
		createFrame cf = new createFrame();
		cf.sgfStream = sgfStream;
		cf.src = src;
		cf.history = false;
		openFrame(cf);
	}

	public void openFileInFrame(CommandSource src, String fileName,
								String openId) {
		openFileInFrame(src, new File(fileName), openId);
	}

	public void openFileInFrame(CommandSource src, File file, String openId) {
		createFrame cf = new createFrame();
		cf.file = file;
		cf.src = src;
		// History is taken from the source; without a source it stays false.
		if (src != null)
			cf.history = src.history;
		cf.openId = openId;
		openFrame(cf);
	}

	public void openUrlInFrame(CommandSource src, String urlName, String openId) {
		createFrame cf = new createFrame();
		cf.urlName = urlName;
		cf.src = src;
		cf.history = false;
		cf.openId = openId;
		openFrame(cf);
	}

	/**
	 * The wrapping source selects the game given by the position's game number, if the file holds
	 * that many games, and then that game's node, before running the default post-load action. A
	 * file-backed source opens by file with no open id. Otherwise its stream is opened, and a
	 * missing stream or an IOException opens nothing.
	 */
	public void openGamePositionFrame(GamePosition m) {
		final GameSource gs = m.getGameSource();
		CommandSource src = new CommandSource() {

			@Override
			public void postLoadAction(TopFrame frame) {
				int gnro = gs.getGameNro();
				FileView fview = frame.getFileView();
				SGFFile file = fview.getFile();
				if (file.getGame().length > gnro) {
					Game g = file.getGame(gnro);
					fview.setCurrentGame(g);
					Node n = m.getNode(g);
					if (n != null) {
						frame.getGameView().setCurrentNode(n);
					}
				}
				super.postLoadAction(frame);
			}};
		File f = gs.getFile();
		if (f != null) {
			openFileInFrame(src, f, null);
		}
		else {
			try {
				InputStream is = gs.getStream();
				if (is != null)
					openSteamInFrame(src, is);
			} catch (IOException e) {
			}
		}
	}

	boolean canCloseNow() {
		if (topLevelWindow.size() != 0)
			return false;
		return true;
	}

	/**
	 * Works on a fresh copy each round because closing a frame removes it from the list, and the
	 * closed set skips windows that stay registered after closing. Returns false as soon as a
	 * TopFrame refuses to close; other windows are only hidden.
	 */
	public boolean closeAll() {
		HashSet closed = new HashSet();
		while (true) {
			ArrayList all = (ArrayList) topLevelWindow.clone();
			all.removeAll(closed);
			if (all.size() == 0)
				break;
			Window win = (Window) all.get(0);
			if (win instanceof TopFrame) {
				TopFrame fr = (TopFrame) win;
				boolean closeOK = fr.getFileOperations().closeExit();
				if (!closeOK)
					return false;
				closed.add(fr);
			} else {
				win.setVisible(false);
				closed.add(win);
			}
		}
		return true;
	}

	void interruptClose() {
		SGFUtil.printLog("Interrupt close.");
		if (killThread != null) {
			killThread.interrupt();
			killThread = null;
		}
	}

	/**
	 * Stops the search manager before terminating the JVM.
	 */
	private void closeCleanup() {
		SearchManager.getSearchManager().stopSearchManager();
		System.exit(0);
	}


	public void immediateClose() {
		UserSettings.getSettings().saveSettings();
		SGFUtil.printLog("Immediate exit.");
		closeCleanup();
	}

	/**
	 * Exits at once when the loader awaits no files, a forced exit was requested, or a restart is
	 * needed; immediateClose does not return. Otherwise a thread waits in stages, collecting
	 * garbage between them, and exits only if no window has been registered in the meantime.
	 */
	void delayedClose() {
		if ( (!Loader.getLoader().isWaitingFiles() )
				|| forcedImmediateExit
				|| UserSettings.getSettings().isRestartNeeded()) {
			immediateClose();
		}
		SGFUtil.printLog("delayed exit initiated.");
		System.gc();
		System.runFinalization();
		killThread = new Thread() {
			public void run() {
				try {
					if (!forcedImmediateExit
						&& !UserSettings.getSettings().isRestartNeeded()) {
						Thread.sleep( 2000 );
						if (Thread.currentThread().isInterrupted())
							throw new InterruptedException();
						System.gc();
						System.runFinalization();
						System.gc();
						System.gc();
						Thread.sleep(4000);
						if (Thread.currentThread().isInterrupted())
							throw new InterruptedException();
						System.gc();
						System.runFinalization();
						Thread.sleep(EXIT_DELAY);
						if (Thread.currentThread().isInterrupted())
							throw new InterruptedException();
						SearchManager.getSearchManager().setBackgroundActive(false);
						Thread.sleep(5000);
					}
				} catch (InterruptedException e) {
					// An interrupt from interruptClose cancels the exit. An interrupt from
					// disableWaiting comes after forcedImmediateExit is set, so execution falls
					// through to the exit check.
					if (!forcedImmediateExit) {
						SGFUtil.printLog("Exit canceled (1).");
						return;
					}
				}
				if (forcedImmediateExit || !(Thread.currentThread().isInterrupted())) {
					// Checks the window list again, because a frame may have opened during the
					// wait.
					if (canCloseNow()) {
						SGFUtil.printLog("delayed exit.");
						closeCleanup();
					}
				}
				SGFUtil.printLog("Exit canceled (2).");
			}
		};
		killThread.start();
	}

	/**
	 * Makes a pending delayed exit skip its waiting and terminate at once.
	 */
	void disableWaiting() {
		forcedImmediateExit = true;
		Thread kt = killThread;
		if (kt != null) {
			kt.interrupt();
		}
	}

	public TopFrame getSingleInstanceFrame() {
		return singleInstanceFrame;
	}

	public void setSingleInstanceFrame(TopFrame frame) {
		this.singleInstanceFrame = frame;
	}

	private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(
			this);

	public void addPropertyChangeListener(PropertyChangeListener l) {
		propertyChangeSupport.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		propertyChangeSupport.removePropertyChangeListener(l);
	}

	void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		propertyChangeSupport.firePropertyChange(propertyName, oldValue,
				newValue);
	}

	public boolean isDelayOpen() {
		return delayOpen;
	}

	/**
	 * Switching to false goes through openDelayedFrame, which releases the queued requests.
	 */
	public void setDelayOpen(boolean delay) {
		if (this.delayOpen == delay)
			return;
		openDelayedFrame(null, Boolean.valueOf(delay));
	}

}
