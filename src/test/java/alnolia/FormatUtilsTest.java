/*
 * Checks FormatUtils.formatDuration on minute counts, and that its own output, or any other text,
 * passes through a second call unchanged.
 */
package alnolia;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FormatUtilsTest {

    @Test
    public void minutesFromTheServerReadAsHoursAndMinutes() {
        assertEquals("9 мин.", FormatUtils.formatDuration("9"));
        assertEquals("1 ч. 15 мин.", FormatUtils.formatDuration("75"));
        // 120 minutes is a whole number of hours, so no minutes part appears.
        assertEquals("2 ч.", FormatUtils.formatDuration("120"));
    }

    @Test
    public void formattedTextFedBackStaysTheSame() {
        // the trip list writes the text back into the trip, and the trip card formats it again
        for (String minutes : new String[]{"9", "75", "120"}) {
            String once = FormatUtils.formatDuration(minutes);
            assertEquals(once, FormatUtils.formatDuration(once));
        }
        // Text that is not a number is returned as given.
        assertEquals("?", FormatUtils.formatDuration("?"));
    }
}
