/*
 * Checks that appendSubstring appends the [start, end) range of the string and then the separator.
 * An empty range adds only the separator, and an end past the string throws before anything is
 * appended.
 */
package app.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubstringAppenderTest {

    @Test
    public void appendsTheRangeAndTheSeparator() {
        StringBuilder sb = new StringBuilder("x");
        // Range 1 to 4 of "stamps" is "tam", then ";"; range 2 to 2 is empty, so only "|" follows.
        SubstringAppender.appendSubstring("stamps", 1, 4, sb, ";");
        SubstringAppender.appendSubstring("stamps", 2, 2, sb, "|");
        assertEquals("xtam;|", sb.toString());
    }

    @Test
    public void rangeOutsideTheStringThrows() {
        StringBuilder sb = new StringBuilder();
        assertThrows(StringIndexOutOfBoundsException.class,
                () -> SubstringAppender.appendSubstring("ab", 1, 3, sb, ";"));
        assertEquals("", sb.toString());
    }
}
