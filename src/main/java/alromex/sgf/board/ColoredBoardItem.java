package alromex.sgf.board;

/**
 * Board object that has a color: 1 is black, 2 is white.
 */
public interface ColoredBoardItem
{
    public int getColor();

    public void setColor(int color);
}
