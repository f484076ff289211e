/*
 * Checks that a BoardObjectArray keeps each element's family value pointing to the ValueSetup that
 * owns the list. Elements given or added to the list get the owner, while removed elements and
 * elements of a detached list lose it. A clone holds copied elements and has no owner.
 */
package alromex.sgf.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import alromex.sgf.BoardPosition;
import alromex.sgf.board.BoardSetup;
import alromex.sgf.property.BoardObjectArray;
import alromex.sgf.property.ValueSetup;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class ParentArrayTest {

    @Test
    void elementsFollowTheOwnerOfTheList() {
        BoardSetup a = new BoardSetup();
        a.setPosition(BoardPosition.getPosition(0, 0));
        BoardSetup b = new BoardSetup();
        b.setPosition(BoardPosition.getPosition(1, 0));
        BoardObjectArray arr = new BoardObjectArray(Arrays.asList(a));
        ValueSetup owner = new ValueSetup();
        // Setting the list on the owner links the element already in it; b, added afterwards, must
        // be linked by add.
        owner.setMove(arr);
        assertSame(owner, a.getFamilyValue());
        arr.add(b);
        assertSame(owner, b.getFamilyValue());

        // The clone is expected to have no parent and to hold new element objects whose family
        // value is null.
        BoardObjectArray copy = (BoardObjectArray) arr.clone();
        assertNull(copy.getParent());
        assertNotSame(a, copy.get(0));
        assertNull(((BoardSetup) copy.get(0)).getFamilyValue());

        // Removing a clears only a's link, and detaching the list with setMove(null) then clears
        // b's link.
        arr.removeAll(Arrays.asList(a));
        assertNull(a.getFamilyValue());
        assertEquals(1, arr.size());
        owner.setMove(null);
        assertNull(b.getFamilyValue());
    }
}
