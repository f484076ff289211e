package alromex.gui.view;

/**
 * Marks the classes that describe how a board is drawn: the style, the options and the metrics.
 * Their colors, options and ratios are addressed by index:
 * <ul>
 * <li>colors: 0 board, 1 arrows, 2 selection, 3 print border</li>
 * <li>options: 0 black and white, 1 draw only the print bounds, 2 outline white stones,
 * 3 raster device</li>
 * <li>ratios: 0 margin around the board, in moves</li>
 * </ul>
 */
public interface BoardConstants {
}
