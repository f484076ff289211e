package alromex.sgf.view;

/**
 * Source of the diagrams the game tree draws beside its nodes.
 */
public class DiagramCache {
}
