/*
 * Adds four strings including a repeated one to a SortedListModel and expects three entries in
 * sorted order. It then removes the middle one, expects the later entry to move up and expects a
 * second removal of it to return false.
 */
package alromex.gui.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class SortedListModelTest {

    @Test
    void keepsOrderIgnoresDuplicatesAndRemoves() {
        SortedListModel model = new SortedListModel();
        model.add("c");
        model.add("a");
        model.add("b");
        model.add("a");
        assertEquals(Arrays.asList("a", "b", "c"),
                Arrays.asList(model.getElementAt(0), model.getElementAt(1), model.getElementAt(2)));
        assertEquals(3, model.getSize());
        model.removeElement("b");
        assertEquals("c", model.getElementAt(1));
        assertFalse(model.removeElement("b"));
    }
}
