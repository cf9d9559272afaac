/*
 * Pins how CodeFormatter.formatCode expands short codes, where the seventh character picks the
 * layout. It also checks that IndexTable.offsets equals row 1 of CodeFormatter.patterns except at
 * index 0, which must be 0.
 */
package app.shape;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class CodeFormatterTest {

    @Test
    public void expandsByTheSixthDigit() {
        assertEquals("01200000345", CodeFormatter.formatCode("0123450"));
        // With selector 3, "0123453" keeps four leading characters, inserts five zeros and then
        // appends "45".
        assertEquals("01230000045", CodeFormatter.formatCode("0123453"));
        assertEquals("01234000005", CodeFormatter.formatCode("0123454"));
        assertEquals("01234500007", CodeFormatter.formatCode("0123457"));
        // An eighth character is kept; later ones are dropped.
        assertEquals("012345000079", CodeFormatter.formatCode("012345798"));
    }

    @Test
    public void offsetsMatchSecondPatternRowButFirst() {
        int[] row = CodeFormatter.patterns[1];
        assertEquals(0, IndexTable.offsets[0]);
        assertArrayEquals(Arrays.copyOfRange(row, 1, row.length),
                Arrays.copyOfRange(IndexTable.offsets, 1, IndexTable.offsets.length));
    }
}
