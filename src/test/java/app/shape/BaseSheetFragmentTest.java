/*
 * Checks under Robolectric that a subclass adding nothing to BaseSheetFragment gets 9 from
 * getTheme.
 */
package app.shape;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseSheetFragmentTest {

    public static class Sheet extends BaseSheetFragment {
    }

    @Test
    public void subclassesAnswerNine() {
        assertEquals(9, new Sheet().getTheme());
    }
}
