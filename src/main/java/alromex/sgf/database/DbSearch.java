package alromex.sgf.database;

import alromex.sgf.Game;
import alromex.sgf.Node;

/**
 * One pattern search in a game database: the indexer searched, the pattern and the result.
 */
public class DbSearch {

    private Indexer indexer;
    private SearchPattern pattern;
    private SearchResult result;

    public DbSearch(Indexer inx) {
        indexer = inx;
    }

    public Indexer getIndexer() {
        return indexer;
    }

    public SearchPattern getPattern() {
        return pattern;
    }

    public void setPattern(SearchPattern pattern) {
        this.pattern = pattern;
    }

    public SearchResult getResult() {
        return result;
    }

    public void setResult(SearchResult result) {
        this.result = result;
    }

    /**
     * Node of the game at the position of a search result, or null.
     */
    public Node searchGame(Game g, SearchPosition pos) {
        return Indexer.searchGame(g, pos);
    }
}
