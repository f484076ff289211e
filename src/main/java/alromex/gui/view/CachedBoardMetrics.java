/*
 * Extends BoardMetrics with caches of pre-rendered stone images, comment marker images and Swing
 * icons, so that painting the same stone or marker again reuses one bitmap. The cached getters
 * first call verifyCache. It compares the grid size, board color and board options (identity and
 * version) with the values captured at the last check. On any difference it empties all three maps
 * and bumps a version counter. Buffers are made compatible with the bound window when one is set,
 * otherwise they are plain BufferedImages. Static factories build plain or auto-sized instances,
 * and one auto-sized instance is shared per window through a weak map.
 */
package alromex.gui.view;

import alromex.export.MediaContext;
import alromex.export.MediaFactory;
import alromex.gui.GameView;
import alromex.gui.GuiSettings;
import alromex.gui.UserSettings;
import alromex.sgf.BoardItem;
import alromex.sgf.BoardObject;
import alromex.sgf.FamilyDef;
import alromex.sgf.FamilyValue;
import alromex.sgf.Node;
import alromex.sgf.SGFUtil;
import alromex.sgf.board.BoardMove;
import alromex.sgf.board.BoardSetup;
import alromex.sgf.property.FamilyFigure;
import alromex.sgf.property.FamilyInfo;
import alromex.sgf.property.FamilySetup;
import alromex.sgf.property.FamilyTime;
import alromex.sgf.property.FamilyUnknown;
import alromex.sgf.property.ValueFigure;
import alromex.sgf.property.ValueInfo;
import alromex.sgf.property.ValueMove;
import alromex.sgf.property.ValueSetup;
import alromex.sgf.property.ValueTime;
import alromex.sgf.property.ValueUnknown;
import alromex.util.WeakPropertyChangeListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.WeakHashMap;

import javax.swing.ImageIcon;

/**
 * Board metrics that cache the rendered move and comment images and their icons.
 */
public class CachedBoardMetrics extends BoardMetrics
{
	/**
	 * Its GraphicsConfiguration is used to create compatible image buffers; while null,
	 * createImage falls back to generic BufferedImages.
	 */
	private Component comp; //for context
	/**
	 * When true, images are created opaque and pre-filled with the board color; otherwise they are
	 * translucent so the board shows through.
	 */
	private boolean fillBackground;
	private int version; //counts cache invalidations
	
	/**
	 * The settings the cached images were rendered with; they start unset so the first
	 * verifyCacheState call sees a change and captures them.
	 */
	private Color cachedBoardColor;
	private float cachedSize;
	private BoardOptions cachedOptions;
	private int cachedOptionVersion = -1;

	/**
	 * Holds stone images under Integer keys from getKey and comment markers under one-letter
	 * String keys from showCommentId; the differing key types keep the two kinds apart in one map.
	 */
	private HashMap moveCache = new HashMap();
	/**
	 * Icons for board objects, keyed like stone images with getKey.
	 */
	private HashMap iconCache = new HashMap();
	/**
	 * Maps each Image to its ImageIcon so an image handed out by the caches is wrapped only once.
	 */
	private HashMap image2iconCache = new HashMap();
	private MediaContext context;
		
	/**
	 * No component is bound here, so images use generic buffers until setComponent is called.
	 */
	public CachedBoardMetrics(MediaContext mediaContext)
	{
		assert mediaContext != null;
		context = mediaContext;
	}
	
	/**
	 * Builds its own context from the factory's display configuration, applies the first graphic
	 * style from the user settings and binds to the component's top-level window, which may be
	 * null.
	 */
	protected CachedBoardMetrics(Component component)
	{
		UserSettings settings = UserSettings.getSettings();
		MediaFactory factory = MediaFactory.getFactory();
		context = factory.getGraphicsMedia().createContext(factory.getDisplayConfiguration());
		setStyle(settings.getGraphicStyle(0));
		setComponent(getWindow(component));
	}
	
	/**
	 * Walks up the parent chain to the first Window; logs and returns null when the component is
	 * null or has no Window ancestor.
	 */
	private static Window getWindow(Component component)
	{
		for(; !(component instanceof Window) && component != null; component = component.getParent())
		{
			;
		}
		if(component == null)
		{
			SGFUtil.printLog("Null configuration!");
		}
		return (Window)component;
	}
	
	public void updateDerived()
	{
		updateDerived(context);
	}
	
	/**
	 * Get the version of this graphics manager; it is increased each time the cache is invalidated
	 */
	public int getVersion()
	{
		return version;
	}
	
	/**
	 * Clear the cached move images and icons.
	 */
	public void clearCache()
	{
		moveCache.clear();
		iconCache.clear();
		image2iconCache.clear();
		// Marks the size as stale so the next verifyCacheState call reports a change.
		cachedSize = -1f;
	}
	
	/**
	 * Runs the base check first, then recomputes derived metrics with this instance's context only
	 * when the tracked settings changed; the overload below does the same with the caller's
	 * context.
	 */
	public void verifyCache()
	{
		super.verifyCache();
		if(verifyCacheState()) return;
		updateDerived(context);
	}
	
	public void verifyCache(MediaContext mc)
	{
		super.verifyCache();
		if(verifyCacheState()) return;
		updateDerived(mc);
	}
	
	private boolean verifyCacheState()
	{
		// Color and options are compared by reference, so an equal but distinct Color counts as a
		// change; the float size is compared exactly.
		if(cachedSize == getGridSize() &&
		   cachedBoardColor == getBoardColor() &&
		   cachedOptions == getBoardOptions() &&
		   cachedOptionVersion == getBoardOptions().getVersion())
		{
			return true;
		}
		clearCache();
		version++;
		cachedSize = getGridSize();
		cachedBoardColor = getBoardColor();
		cachedOptions = getBoardOptions();
		cachedOptionVersion = cachedOptions.getVersion();
		return false;
	}
	
	public Image getNewCommentImage(FamilyValue val, FamilyDef family)
	{
		// The buffer side is the larger move size plus 2, truncated; for example, sizes 19.5 and
		// 20 give a 22x22 image with the marker painted from the origin.
		float size = Math.max(getMoveXSize(),getMoveYSize());
		int dim = (int)(size+2.0f);
		BufferedImage buffer = createImage(dim, dim);
		Graphics2D g = initImage(buffer, dim, dim);
		paintPropertyImage(g, 0.0f, 0.0f, val, family);
		g.dispose();
		return buffer;
	}

	/**
	 * Creates an Image that contains the move image.
	 * @param item
	 * @param viewNumber
	 * @param numOffset
	 */
	public Image getNewMoveImage(BoardItem item, boolean viewNumber,int numOffset)
	{
		float size = Math.max(getMoveXSize(),getMoveYSize());
		int dim = (int)(size+2.0f);	//hold at least a move, plus some anti-aliasing skirt
		// The stone is centered at (int)(size/2)+1; for size 20 that is 11, inside a 22-pixel
		// buffer. paintMove subtracts the same amount to put the center back on x,y.
		float offset = (int)(size/2.0f)+1;
		BufferedImage buffer = createImage(dim, dim);
		Graphics2D g = initImage(buffer, dim, dim);
		// Calls the superclass painter directly, because this class's paintMove override would
		// fetch from the cache again.
		super.paintMove(item, viewNumber, numOffset, null, Graphics2DMedia.createContext("Display", g), offset, offset);
		g.dispose();
		return buffer;
	}
	private void configGraphics(Graphics2D g)
	{
		// Shapes are antialiased, while text antialiasing and fractional metrics are turned off.
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_QUALITY);
		g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
	}
	private BufferedImage createImage(int width, int height)
	{
		BufferedImage buffer;
		if(comp != null)
		{
			buffer = comp.getGraphicsConfiguration().createCompatibleImage(width, height,fillBackground?
					Transparency.OPAQUE
					:Transparency.TRANSLUCENT);
		}
		else
		{
			// 3-byte BGR has no alpha, matching the opaque case; 4-byte ABGR keeps transparency.
			// The fallback logs a stack trace to show which caller reached it.
			buffer = new BufferedImage(width, height,fillBackground?
					BufferedImage.TYPE_3BYTE_BGR
					:BufferedImage.TYPE_4BYTE_ABGR);
			SGFUtil.printLog("generic cache used");
			SGFUtil.printLog(new Exception());
		}
		return buffer;
	}
	private Graphics2D initImage(BufferedImage buffer, int width, int height)
	{
		Graphics2D g = (Graphics2D)buffer.getGraphics();
		// The fill happens before the rendering hints are set, on the whole buffer.
		if(fillBackground)
		{
			g.setColor(getBoardColor());
			g.fillRect(0, 0, width, height);
		}
		configGraphics(g);
		return g;
	}
	
	private Object getKey(int color, boolean viewNumber, int number, boolean dim)
	{
		// The key is 2*color, plus 10*(number+1) when a number is shown, plus 1 when dimmed; for
		// example, color 1 with number 3 dimmed gives 2+40+1 = 43, and color 1 with no number, not
		// dimmed, gives 2.
		int val = 2*color;
		if(viewNumber)
		{
			val +=10*(number+1);
		}
		if(dim)
		{
			val++;
		}
		return new Integer(val);
	}
	
	/**
	 * Create an image of the move requested, or get the move from the image cache (even if it is null)  
	 * @param item
	 * @param viewNumber
	 * @param numOffset
	 */
	public Image getMoveImage(BoardItem item, boolean viewNumber, int numOffset)
	{
		// Verified first so that images rendered under old settings are dropped before the lookup.
		verifyCache();
		BoardSetup move = item.stone;
		if(move == null) return null;
		//primarly: stone color
		//secondary: the number and its offset
		//tertiary: dimming
		Object id = getKey(move.getColor(),viewNumber&&item.viewStoneNumber, move.getCachedNumber()-numOffset, item.dimming!=null);
		if(moveCache.containsKey(id))
		{
			return (Image)moveCache.get(id);
		}
		else
		{
			Image imag = getNewMoveImage(item, viewNumber, numOffset);
			moveCache.put(id, imag);
			return imag;
		}
	}
	
	/**
	 * Returns a cached or a new image based on the comment types.
	 * @param fam
	 * @param val
	 */
	public Image getCommentImage(FamilyDef fam, FamilyValue val)
	{
		verifyCache();
		// Unknown families or values have no image, and nothing is cached for them.
		if(val instanceof ValueUnknown || fam instanceof FamilyUnknown)
		{
			return null;
		}
		else
		if(val instanceof ValueMove)
		{
			ValueMove vm = (ValueMove)val;
			BoardMove move = vm.getMove();
			BoardItem item = new BoardItem();
			// Move values reuse the stone cache, showing the move number only when it is positive.
			if(move != null && move.getCachedNumber() > 0) item.viewStoneNumber = true;
			item.stone = move;
			//cached in getMoveImage
			return getMoveImage(item, true, 0);
		}
		else
		{
			// The key holds only the category letter, so the first value rendered for a category
			// is reused for every later value of that category.
			String id = showCommentId(fam, val);
			if(moveCache.containsKey(id))
			{
				return (Image)moveCache.get(id);
			}
			else
			{
				if(val == null && fam != null)
				{
					// A null value is replaced by the family's fresh value for painting only; the
					// key was already computed, and a null family with a null value yields the
					// default "C" image.
					val = fam.getNewValue();
				}
				Image imag = getNewCommentImage(val, fam);
				if(imag != null)
				{
					moveCache.put(id, imag);
				}
				return imag;
			}
		}
	}
	/**
	 * Convenience routine to get a new Icon from an image.
	 * @param im
	 */
	public ImageIcon getNewIconImage(Image im)
	{
		// Wraps without caching; getIconImage is the cached variant.
		if(im == null) return null;
		return new ImageIcon(im);
	}

	public ImageIcon getIconImage(Image im)
	{
		if(im == null) return null;
		// Lookup uses the Image as the key, so only images reused from the caches benefit.
		ImageIcon ico = (ImageIcon)image2iconCache.get(im);
		if(ico != null)return ico;
		ico = getNewIconImage(im);
		image2iconCache.put(im, ico);
		return ico;
	}
	
    public String showCommentId(FamilyDef fam, FamilyValue val)
	{
		String id = "C";
		// Precedence runs F, G, S, T, and a match on either the value type or the family type is
		// enough; everything else falls back to "C".
		if(val instanceof ValueFigure || fam instanceof FamilyFigure)
		{
			id = "F";
		}
		else
		if(val instanceof ValueInfo || fam instanceof FamilyInfo)
		{
			id = "G";
		}
		else
		if(val instanceof ValueSetup || fam instanceof FamilySetup)
		{
			id = "S";
		}
		else
		if(val instanceof ValueTime || fam instanceof FamilyTime)
		{
			id = "T";
		}
		return id;
	}
	
	public Component getComponent()
	{
		return comp;
	}
	public void setComponent(Component component)
	{
		this.comp = component;
	}
	
	/**
	 * Adds the comment images of the node's values (time values excepted) to the list,
	 * or the default comment image if none was found.
	 * @param n
	 * @param images
	 */
	public void addNodeImages(Node n, ArrayList images)
	{
		boolean imageFound = false;
		FamilyValue[] values = n.getFamilyValues();
		for(int ct = 0; ct < values.length; ct++)
		{
			if(values[ct] != null)
			{
				FamilyDef fam = values[ct].getFamily();
				String id = showCommentId(fam, values[ct]);
				// Time values are skipped, and contains() keeps one entry per distinct image.
				if(!id.equals("T"))
				{
					Image fi = getCommentImage(fam, values[ct]);
					if(fi != null && !images.contains(fi))
					{
						images.add(fi);
						imageFound = true;
					}
				}
			}
		}
		if(!imageFound)
		{
			// The default comment image is added when nothing was added above, including when
			// every value was a duplicate or a time value.
			images.add(getCommentImage(null, null));
		}
	}
	
	/**
	 * Only BoardMove gets an image, keyed with the number shown and no dimming; any other object
	 * yields a null icon and nothing is cached.
	 */
	public ImageIcon getObjectIcon(BoardObject obj, int numOffset) {
		verifyCache();
		Object id = null;
		Image im = null;
		if(obj instanceof BoardMove) {
			BoardMove move = (BoardMove) obj;
			id = getKey(move.getColor(), true,
					move.getCachedNumber() - numOffset, false);
			if (iconCache.containsKey(id)) {
				return (ImageIcon) iconCache.get(id);
			}
			BoardItem item = new BoardItem();
			if (move.getCachedNumber() > 0)
				item.viewStoneNumber = true;
			item.stone = move;
			im = getNewMoveImage(item, true, numOffset);
		}
		ImageIcon ico = getNewIconImage(im);
		if (id != null) {
			iconCache.put(id, ico);
		}
		return ico;
	}
	
	/**
	 * Return a new or cached icon for the requested family and value
	 * @param fam
	 * @param val
	 */
	public ImageIcon getCommentIcon(FamilyDef fam, FamilyValue val)
	{
		Image ima = getCommentImage(fam,val);
		if(ima == null) return null;
		return getIconImage(ima);
	}
	
	/**
	 * Stone bodies go through the cached image path with numbers enabled.
	 */
	protected void paintBoardBody(BoardItem item, int numOffset,
			MediaContext mc, float x, float y)
			{
		paintMove(item, true, numOffset, null, mc, x, y);
			}
	
	protected void paintBoardText(BoardItem item, int numOffset, HashSet selected,
			MediaContext mc, float x, float y)
			{
		super.paintText(item, numOffset, mc, x, y, selected, 1);
			}
	
	/**
	 * Draws the cached image so its center lands on x,y, then paints any selection mark on top of
	 * it.
	 */
	public void paintMove(BoardItem item, boolean paintNumber, int numOffset, HashSet selected, MediaContext mc, 
			float x, float y)
			{
		Image imag = getMoveImage(item, paintNumber, numOffset);
		if( imag != null)
		{	
			mc.getGraphics2D()
			.drawImage(imag,  (int)(x-((int)(getMoveXSize()/2.0f)+1)),(int)(y-((int)(getMoveYSize()/2.0f)+1)), null);
		}
		if(selected != null && item.stone != null && selected.contains(item.stone))
		{
			paintMoveSelection(mc, x, y);
		}
			}

	/**
	 * Listens to the user settings through a weak listener so the settings do not keep these
	 * metrics alive; any property change resets the move grid to the GUI icon size and re-verifies
	 * the cache.
	 */
	static class AutoSizedMetrics extends CachedBoardMetrics implements PropertyChangeListener
	{
		AutoSizedMetrics(Component component)
		{
			super(component);
			UserSettings settings = UserSettings.getSettings();
			settings.addPropertyChangeListener(new WeakPropertyChangeListener(this, settings));
		}
		
		public void propertyChange(PropertyChangeEvent propertyChangeEvent) 
		{
			setMoveGrid(GuiSettings.getGuiSettings().getMoveIconSize());
			verifyCache();
		}
	}
	public static CachedBoardMetrics getUtilityBoardGraphics(Component component, boolean autoSize)
	{
		// A component without a GraphicsConfiguration is dropped, so the metrics fall back to
		// generic buffers.
		if(component != null && component.getGraphicsConfiguration() == null) component = null;
		CachedBoardMetrics cache = null;
		if(autoSize)
		{
			cache = new AutoSizedMetrics(component);
			// Auto-sized metrics start at the configured icon size on an empty diagram, with
			// derived sizes computed at once.
			cache.setMoveGrid(GuiSettings.getGuiSettings().getMoveIconSize());
			cache.setDiagram(GameView.getEmptyDiagram());
			cache.updateDerived(cache.context);
		}
		else
		{
			cache = new CachedBoardMetrics(component);
		}
		return cache;
	}
	
	public static CachedBoardMetrics getUtilityBoardGraphics(Component component)
	{
		return getUtilityBoardGraphics(component, false);
	}

	public static CachedBoardMetrics getIconRenderMetricsPrivate(Component component)
	{
		CachedBoardMetrics cache = getUtilityBoardGraphics(component, true);
		return cache;
	}
	
	/**
	 * Maps a Window to a WeakReference on its metrics, so both window and metrics can be
	 * collected; a cleared entry is rebuilt on the next request.
	 */
	private static WeakHashMap sharedIconMetrics = new WeakHashMap();
	/**
	 * Returns the auto-sized icon metrics shared by all components of the same window
	 * @param component
	 */
	public static CachedBoardMetrics getIconRenderMetrics(Component component)
	{
		Window window = getWindow(component);
		WeakReference ref = (WeakReference )sharedIconMetrics.get(window);

		CachedBoardMetrics metrics = null;
		if(ref != null) 
		{
			metrics = (CachedBoardMetrics)ref.get();
		}
		if(metrics == null)
		{
			metrics = getIconRenderMetricsPrivate(window);
			sharedIconMetrics.put(window, new WeakReference(metrics));
		}
		return metrics;
		
	}
}
