package alromex.sgf;

/**
 * Board configuration of a game: the board size.
 */
public interface GameConf
{
    /**
     * @return the number of columns
     */
    public int getXSize();

    /**
     * @return the number of rows
     */
    public int getYSize();
}
