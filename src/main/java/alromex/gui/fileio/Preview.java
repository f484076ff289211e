/*
 * Shows a small preview of a game file beside a file chooser: a text area with chosen game
 * information above an image of the board with the first stones of the main line. setChooser
 * registers the panel as a property listener on the chooser, so each change of the selected file
 * calls previewData while the panel is showing. previewData resets the view, reports missing
 * files, directories and links through formatted messages, and otherwise parses the file and
 * passes the parsed roots to setPreview, which uses only the first root.
 */
package alromex.gui.fileio;

import alromex.gui.FileOperations;
import alromex.gui.UserSettings;
import alromex.gui.Utilities;
import alromex.sgf.Game;
import alromex.sgf.SGFUtil;
import alromex.sgf.parser.ElementaryValue;
import alromex.sgf.parser.GenericProperty;
import alromex.sgf.parser.NodeDataContainer;
import alromex.sgf.parser.PropertyParser;
import alromex.sgf.parser.PropertyValue;
import alromex.sgf.parser.SGFInStream;
import alromex.sgf.parser.SGFParser;
import alromex.sgf.parser.SGFTokenizer;
import alromex.sgf.property.FamilyRoot;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Reader;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * JPanel to show a preview of an SGF file in a JFileChooser
 */
public class Preview extends JPanel implements PropertyChangeListener {
	private JLabel ivjBoardIcon = null;
	private JTextArea ivjCommentText = null;
	private JFileChooser chooser = null;
    
    /**
     * Grid lines sit at cellSize*i+halfCell and stones are 7-pixel ovals drawn from cellSize*i, so
     * each stone is centred on its intersection.
     */
    private static final int cellSize = 7;
    private static final int halfCell = 3;
    /**
     * The panel is 180 by 218 pixels (138 + 80); a 19-line board image is 7*19+2 = 135 pixels
     * square, which fits within iconHeight.
     */
    private static final int width = 180;
    private static final int iconHeight = 138;
    private static final int textHeight = 80;
    private static final int height = iconHeight + textHeight;
    //SGF point coordinates (a-z, A-Z) allow at most 52 lines per side
    private static final int maxBoardSize = 52;
    /**
     * Read once per instance and applied to the panel, the label and the text area so they share
     * one background.
     */
    private Color bkColor = UIManager.getColor("window");

    public void propertyChange(PropertyChangeEvent evt) {
        // Only selection changes are handled, and nothing is loaded while the panel is hidden;
        // exceptions are logged here rather than passed back to the chooser.
        if(evt.getPropertyName().equals(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY)) {
            //Load the newly selected file into the preview
            try {
                if(isShowing()) { 
                    previewData(chooser.getSelectedFile());
                    repaint();
                }
            } catch (Exception e) {
                SGFUtil.printLog("Preview internal exception");
                e.printStackTrace();
            }
        }
    }


	public Preview() {
        try {
        	Dimension d = new Dimension(width,height);
			setMinimumSize(d);
			setPreferredSize(d);
            
			setBorder(BorderFactory.createEtchedBorder());
            setLayout(new BorderLayout());
			setAlignmentY(0.0F);
			setAlignmentX(0.0F);
            add(getBoardIcon(),BorderLayout.NORTH);
            add(getCommentText(),BorderLayout.CENTER);
            setBackground(bkColor);
            setRequestFocusEnabled(false);

		} catch (Exception e) {
            SGFUtil.printLog("Preview internal exception");
            e.printStackTrace();
		}
	}
    
    /**
     * Keeps the panel and, below, its label and text area out of focus traversal, so tabbing
     * through the chooser skips the preview.
     */
    public boolean isFocusCycleRoot() {
        return false;
    }
    
    public boolean isFocusTraversable() {
        return false;
    }
    
    
	/**
	 * Reset the preview to the "no file" state.
	 */
	public void clearSelection() {
        getCommentText().setText(Utilities.getString("PREVIEW_NO_FILE"));
        getBoardIcon().setIcon(null);
    }
    
	/**
	 * Return the label showing the board image, creating it if needed.
	 * @return javax.swing.JLabel
	 */
	private JLabel getBoardIcon() {
		// Created lazily so the constructor and clearSelection share one label.
		if (ivjBoardIcon == null) {
			ivjBoardIcon = new JLabel() {
                public boolean isFocusTraversable() {
                    return false;
                }
            };
            ivjBoardIcon.setText("");
            ivjBoardIcon.setRequestFocusEnabled(false);
            ivjBoardIcon.setBackground(bkColor);
		}
		return ivjBoardIcon;
	}
    
    public JFileChooser getChooser() {
        return chooser;
    }
	/**
	 * Return the text area showing the game information, creating it if needed.
	 * @return javax.swing.JTextArea
	 */
	private JTextArea getCommentText() {
		if (ivjCommentText == null) {
			ivjCommentText = new JTextArea() {
                public boolean isFocusTraversable() {
                    return false;
                }
            };
			Dimension d = new Dimension(width,textHeight);
			ivjCommentText.setMinimumSize(d);
			ivjCommentText.setPreferredSize(d);
			ivjCommentText.setLineWrap(true);
			ivjCommentText.setAlignmentY(0.0F);
			ivjCommentText.setText(Utilities.getString("PREVIEW_NO_FILE"));
			ivjCommentText.setAlignmentX(0.0F);
			ivjCommentText.setEditable(false);
            ivjCommentText.setRequestFocusEnabled(false);
            ivjCommentText.setBackground(bkColor);
		}
		return ivjCommentText;
	}

	/**
	 * msg placeholders are filled from vals; previewData passes the file name in slot 0 and, after
	 * a read failure, the exception text in slot 1.
	 */
	void setFormattedMessageText(String msg,Object [] vals) {
		getCommentText().setText(MessageFormat.format(msg,vals));
	}

	/**
	 * Preview a file
	 */
	public void previewData(File f) { 
        // Reset first, so a null file leaves the "no file" text and no image.
        clearSelection();
        if (f == null)
            return;
			
		Object [] msgTmp = new Object[2];
		msgTmp[0] = f.getName();

		if (f == null || !f.exists()) {
			setFormattedMessageText(Utilities.getString("PREVIEW_NO_EXISTS"),msgTmp);
			return;
		}
		if (f.isDirectory()) {
			setFormattedMessageText(Utilities.getString("PREVIEW_IS_DIRECTORY"),msgTmp);
			return;
		}
		if (FileOperations.isLinkType(f)) {
			setFormattedMessageText(Utilities.getString("PREVIEW_IS_LINK"),msgTmp);
			return;
		}

		//Attempt to read file for preview
		setFormattedMessageText(Utilities.getString("PREVIEW_READING_PREVIEW"),msgTmp);
		Reader rdr = null;
		NodeDataContainer [] roots = null;
		SGFParser parser = null;
		try {
			rdr = new SGFInStream(new FileInputStream(f));
			PropertyParser pp = PropertyParser.getParser();
			SGFTokenizer token = new SGFTokenizer(rdr);
		    parser = new SGFParser(pp,token);
			parser.parseFile(true);
		} catch (Exception e) {
			msgTmp[1] = e.toString();
			setFormattedMessageText(Utilities.getString("PREVIEW_READING_ERROR"),msgTmp);
			SGFUtil.printLog("Preview exception");
            e.printStackTrace();
        } finally {
            try {
            	if (rdr != null) { 
            		rdr.close();
            	}
            } catch (IOException ioe3) {
            }
		}
        // parser is set even when parseFile threw, so any roots it holds are still previewed and
        // their text replaces the error message.
        if (parser != null)
        	roots = parser.getRootNodeData();
        if (roots == null || roots.length < 1)
        	return;
        setPreview(roots);
    }
    
    private static boolean isValidBoardSize(int size) {
        // The range 1 to 52 matches the SGF coordinate limit noted at maxBoardSize.
        return size >= 1 && size <= maxBoardSize;
    }

    public void setChooser(JFileChooser newValue) {
        // Re-setting the same chooser does nothing, so the listener is never added twice; passing
        // null only detaches from the old chooser.
        if (this.chooser != newValue) {
            if (this.chooser != null) {
                this.chooser.removePropertyChangeListener(this);
            }
            this.chooser = newValue;
            if (this.chooser != null) {
                this.chooser.addPropertyChangeListener(this);
            }
        }
    }


    
	/**
	 * Show game information and a board image for the first game of the parsed roots
	 */
    public void setPreview(NodeDataContainer [] roots) {
		// Only the first game of a collection is previewed.
		NodeDataContainer game = roots[0];
		
		//Metadata property listing
		String [] id_order = { "PB","PW","DT","HA","RE"};
		
		//Hashtable of property results
		Hashtable result = new Hashtable();

		//messages
		String cf1 = Utilities.getString("PREVIEW_COMMENT_TEMPLATE_NOVAL");
		// cf2 receives the property label in {0} and its value in {1}; cf1 is used when the
		// property has no first value.
		String cf2 = Utilities.getString("PREVIEW_COMMENT_TEMPLATE");
		String expl;

		//board dimensions
		int x = 19;
		// The 19 by 19 default is kept when SZ is absent or either side is outside 1..52.
		int y = 19;

        Object [] valTmp = new Object[2];

		//look for gamedata in property list
        Game tmpGame = FamilyRoot.getFamilyRoot().getGame(game);
        game.doInputConversion(tmpGame);
        Iterator iter = game.getPropertyIterator();
        while (iter.hasNext()) {
        	GenericProperty prop = (GenericProperty)iter.next();
        	String id = prop.getSGFId();
            // One SZ value gives a square board and two give a rectangle: 9 gives 9 by 9, 19:13
            // gives 19 by 13, and 60 is rejected, leaving 19.
            if (id.equals("SZ")) {
				PropertyValue [] pval = game.getProperty(prop);
				int sx = pval[0].getValue1().getInt();
				int sy = sx;
				if (pval[0].getValueCount() > 1) {
					sy = pval[0].getValue2().getInt();
				}
				if (isValidBoardSize(sx) && isValidBoardSize(sy)) {
					x = sx;
					y = sy;
				}
            } else if ((expl = Utilities.getPropertyString(id)) != null){
				PropertyValue [] pval = game.getProperty(prop);
				ElementaryValue v = pval[0].getValue1();
				valTmp[0] = expl;
				
				if (v != null) {
					valTmp[1] = v.getString();
					result.put(id,MessageFormat.format(cf2,valTmp));
				} else { 
					result.put(id,MessageFormat.format(cf1,valTmp));
				}
			}
        }
        String txt = "";
        // Lines come out in the fixed order PB, PW, DT, HA, RE, each ending with a newline,
        // whatever the order in the file.
        for (int ct = 0; ct < id_order.length;ct++) {
        	String msg = (String)result.get(id_order[ct]);
        	if (msg != null) {
        		txt += msg + "\n";
        	}
        }
        
        getCommentText().setText(txt);
        // For 19 lines: w = h = 7*19+2 = 135, with grid lines from 3 to 3+7*18 = 129.
        int w = cellSize*x+2;
        int h = cellSize*y+2;
        BufferedImage image = new BufferedImage(cellSize*x + 2,cellSize*y + 2,BufferedImage.TYPE_INT_RGB);
        
        Graphics2D g = (Graphics2D)image.getGraphics();
        g.setColor(UserSettings.getSettings().getBoardColor());
        g.fillRect(0,0,w,h);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
        
        // draw the grid lines
        g.setColor(new Color(60,60,60));
        for(int cx = 0; cx < x; cx++) {
            g.drawLine(cellSize*cx+halfCell,halfCell,cellSize*cx+halfCell,halfCell+cellSize*(y-1));
        }
    
        for(int cy = 0; cy < y; cy++) {
            g.drawLine(halfCell,cellSize*cy+halfCell,halfCell+cellSize*(x-1),cellSize*cy+halfCell);
        }


		// Only setup stones (AB, AW) are counted; played moves B and W are drawn but never end the
		// walk.
		int addBlackCount = 0;
		int addWhiteCount = 0;
		NodeDataContainer data = null;
		//Draw stones along the main line, stopping once more than two stones of each colour were added
		//At a branch the main line goes on with the first child.
		for (data = game; data != null; data = data.getNextContainer() != null ? data.getNextContainer() : data.getFirstChild()) {
			iter = data.getPropertyIterator();
			while (iter.hasNext()) {
				GenericProperty prop = (GenericProperty)iter.next();
				String id = prop.getSGFId();
				if (id.equals("B") || id.equals("W") || id.equals("AB") || id.equals("AW")) {
					PropertyValue [] pval = data.getProperty(prop);
					if (id.equals("B") || id.equals("AB")) {
						g.setColor(Color.black);
					} else {
						g.setColor(Color.white);
					}
					for (int cp = 0; cp < pval.length; cp++) {
						ElementaryValue v = pval[cp].getValue1();
						// Passes and empty values are skipped; stones are only painted, never
						// removed, so a later stone covers an earlier one on the same point.
						if (v != null && !v.isPass()) {
							int dx = v.getLocationX();
							int dy = v.getLocationY();
							g.fillOval(cellSize*dx,cellSize*dy,cellSize,cellSize);
						
							if (id.equals("AB"))
								addBlackCount++;
							else if (id.equals("AW"))
								addWhiteCount++;
						}
					}
                } 
            }
			// The walk stops once at least three black and three white setup stones have been
			// drawn; otherwise it runs to the end of the main line.
			if (addBlackCount> 2 && addWhiteCount>2) 
				break;
		}
		// The graphics are released before the finished image is wrapped in the label's icon.
		g.dispose();
		getBoardIcon().setIcon(new ImageIcon(image));
	}
}
