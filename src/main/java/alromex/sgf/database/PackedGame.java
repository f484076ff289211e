/*
 * Replays every variation of a game on a FastBoard and stores the results as two little-endian
 * byte arrays for searching: one char per packed move, and a depth and move count for each
 * variation. getPackedGame checks the board size and then calls packGame. packGame runs
 * GameData.packVariation from the root variation. That method walks the nodes in order and
 * recurses into branches, rewinding the shared board between them. The optional nodeMap links a
 * packed-move index back to the node it came from.
 */
package alromex.sgf.database;

import alromex.sgf.BoardPosition;
import alromex.sgf.Game;
import alromex.sgf.Node;
import alromex.sgf.Variation;
import alromex.sgf.board.BoardMove;
import alromex.sgf.board.BoardSetup;
import alromex.sgf.property.BoardObjectArray;
import alromex.sgf.property.FamilyComment;
import alromex.sgf.property.FamilyMark;
import alromex.sgf.property.FamilyMove;
import alromex.sgf.property.FamilySetup;
import alromex.sgf.property.ValueMove;
import alromex.sgf.property.ValueSetup;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Compact packed form of a game, used for searching.
 * 
 */
public class PackedGame {

    int fileInx;
    int gameInx;
    int sizeX;
    int sizeY;
    /** The sequence of moves, one char (two bytes, low byte first) per move */
    byte[] moves;
    /**
     * Four bytes per variation: the board stack depth at the start of the variation and the number of moves in it,
     * each stored as a short, low byte first.
     */
    byte[] variations;

    /**
     * Returns null when the board rejects the game's size. A null board is replaced by a new
     * FastBoard, otherwise the caller's board is reused for the replay.
     */
    static PackedGame getPackedGame(Game game, HashMap nodeMap, FastBoard board) {
        int sizeX = game.getXSize();
        int sizeY = game.getYSize();
        if (board == null) {
            board = new FastBoard();
        }
        if (!board.setSize(sizeX, sizeY)) {
            return null;
        }
        PackedGame pg = new PackedGame();
        if (pg.packGame(game, nodeMap, board)) {
            return pg;
        }
        return null;
    }

    /**
     * Accumulator shared by every level of the recursive walk; the comment and variation counts
     * grow over the whole game, not per variation.
     */
    private static final class GameData {
        /** Number of nodes with comments or marks */
        int comments;
        /** Number of nodes that have variations */
        int variations;
        /** List with packed moves */
        ArrayList move;
        /** Start stack depth and move count of each variation */
        ArrayList startPos;
        FastBoard board;

        /**
         * Recursively describe a variation in a Game. This does NOT build the variations array. This procedure
         * recursively processes all the variations at a node.
         */
        void packVariation(GameData data, Variation var, HashMap nodeMap) {
            FamilyMove fm = FamilyMove.getFamilyMove();
            FamilySetup fs = FamilySetup.getFamilySetup();
            FamilyComment fcomm = FamilyComment.getFamilyComment();
            FamilyMark fmark = FamilyMark.getFamilyMark();

            // The starting depth and list size let this variation's entry record where it began on
            // the board stack and how many packed moves it added.
            int startStack = data.board.getStackDept();
            int startInx = data.move.size();
            // Holds the board stack depth after each node, so a branch at that node can rewind the
            // board to exactly that point.
            int stackPos[] = new int[var.getChildCount()];
            for (int ct = 0; ct < var.getChildCount(); ct++) {
                Node n = var.getNodeAt(ct);
                if (n.getChildCount() > 0) {
                    data.variations++;
                }

                if (n.getFamilyValue(fcomm) != null || n.getFamilyValue(fmark) != null) {
                    data.comments++;
                }

                ValueMove vm = (ValueMove) n.getFamilyValue(fm);
                if (vm != null) {
                    BoardMove m = vm.getMove();
                    if (m != null && !m.getPosition().isPass()) {
                        // The key is the index the next packed move will take; if addMove returns
                        // a negative value nothing is appended, so the key then refers to the
                        // following packed move.
                        if (nodeMap != null) {
                            nodeMap.put(new Integer(data.move.size()), n);
                        }
                        BoardPosition pos = m.getPosition();
                        // Here board is the GameData field, the same board passed in as
                        // data.board. A negative result is treated as no packed move.
                        int pmove = board.addMove(0, m.getColor(), pos.getX(), pos.getY(), true);
                        if (pmove >= 0) {
                            data.move.add(new Character((char) pmove));
                        }
                    }
                } else {
                    ValueSetup vs = (ValueSetup) n.getFamilyValue(fs);
                    if (vs != null) {
                        BoardObjectArray boa = vs.getMove();
                        for (int ca = 0; ca < boa.size(); ca++) {
                            // Only the last stone of a setup node is added with the match flag and
                            // entered in nodeMap, so the node maps to the position reached once
                            // all its stones are placed.
                            boolean checkMatch = ca == boa.size() - 1;
                            BoardSetup m = (BoardSetup) boa.get(ca);
                            if (checkMatch && nodeMap != null) {
                                nodeMap.put(new Integer(data.move.size()), n);
                            }
                            BoardPosition pos = m.getPosition();
                            int pmove = board.addMove(0, m.getColor(), pos.getX(), pos.getY(), checkMatch);
                            if (pmove >= 0) {
                                data.move.add(new Character((char) pmove));
                            }
                        }
                    }
                }
                stackPos[ct] = board.getStackDept();
            }
            // Added before any child is packed, so a variation's entry precedes those of its
            // branches; for example, starting at depth 5 and packing 3 moves gives {5, 3}.
            data.startPos.add(new int[] {startStack, data.move.size() - startInx });

            // process all variations for this node
            if (data.variations > 0) {
                // Nodes are visited from last to first because the board is only rewound here,
                // never replayed forward: stackPos falls as ct falls, so each rewind only removes
                // moves.
                for (int ct = var.getChildCount() - 1; ct >= 0; ct--) {
                    Node n = var.getNodeAt(ct);
                    if (n.getChildCount() > 0) {
                        int pos = stackPos[ct];
                        for (int cv = 0; cv < n.getChildCount(); cv++) {
                            // Rewinding before every child also discards the moves left behind by
                            // the previous sibling branch.
                            while (board.getStackDept() > pos) {
                                board.undoMove();
                            }
                            Variation v = n.getVariationAt(cv);
                            packVariation(data, v, nodeMap);
                        }
                    }
                }
            }
        }

    }

    PackedGame() {
    }

    /**
     * Pack the moves and the variation start positions of a game into byte arrays.
     */
    private boolean packGame(Game game, HashMap nodeMap, FastBoard board) {
        sizeX = game.getXSize();
        sizeY = game.getYSize();
        Variation root = game.getRoot();
        GameData data = new GameData();
        data.move = new ArrayList();
        data.startPos = new ArrayList();
        data.board = board;
        data.packVariation(data, root, nodeMap);
        // Each char becomes two bytes, low byte first; for example, 0x1234 is stored as 0x34 then
        // 0x12.
        byte[] packed = new byte[2 * data.move.size()];
        for (int ct = 0; ct < data.move.size(); ct++) {
            Character m = (Character) data.move.get(ct);
            char ch = m.charValue();
            packed[2 * ct] = (byte) (0xff & (ch));
            packed[2 * ct + 1] = (byte) (0xff & (ch >> 8));
        }
        // Depth and count are each cut to their low 16 bits, low byte first.
        byte[] start = new byte[4 * data.startPos.size()];
        for (int ct = 0; ct < data.startPos.size(); ct++) {
            int[] m = (int[]) data.startPos.get(ct);
            start[4 * ct] = (byte) (0xff & (m[0]));
            start[4 * ct + 1] = (byte) (0xff & (m[0] >> 8));
            start[4 * ct + 2] = (byte) (0xff & (m[1]));
            start[4 * ct + 3] = (byte) (0xff & (m[1] >> 8));
        }
        moves = packed;
        variations = start;
        // Packing itself has no failure path; getPackedGame returns null only when setSize fails.
        return true;
    }

}
