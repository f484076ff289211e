package alromex.sgf;

/**
 * Constants shared by the game model and the views.
 */
public interface Constants
{
}
