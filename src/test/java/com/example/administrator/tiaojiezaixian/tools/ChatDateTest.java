/*
 * Compares ChatDate's labels with SimpleDateFormat output for the same instants, so the expected
 * strings follow the device's zone and locale. Offsets of 3 hours, 30 hours, 3 days, 30 days and
 * 400 days select the time-only, yesterday, weekday, month-day and full-date forms.
 */
package com.example.administrator.tiaojiezaixian.tools;

import com.example.administrator.tiaojiezaixian.utils.ChatDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ChatDateTest {

    /**
     * The 1000L literal makes the product long; 400 * 24 hours is 34,560,000,000 ms, which would
     * overflow int.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    private static String label(long hoursAgo) {
        return ChatDate.showChatDate(new Date(System.currentTimeMillis() - hoursAgo * HOUR));
    }

    private static String format(String pattern, long hoursAgo) {
        return new SimpleDateFormat(pattern).format(new Date(System.currentTimeMillis() - hoursAgo * HOUR));
    }

    @Test
    public void chatMessagesAreLabelledByWholeDaysElapsed() {
        assertEquals(format("HH:mm", 3), label(3));
        assertEquals("昨天    " + format("HH:mm", 30), label(30));
        assertEquals(format("E  HH:mm", 3 * 24), label(3 * 24));
        assertEquals(format("MM月dd日  HH:mm", 30 * 24), label(30 * 24));
        assertEquals(format("yyyy/MM/dd    HH:mm", 400 * 24), label(400 * 24));
    }

    @Test
    public void timeDifferenceIsInSecondsWithoutSign() {
        Date now = new Date();
        // 90,500 ms apart gives 90, so the fraction of a second is dropped.
        assertEquals(90, ChatDate.getTimeDifference(now, new Date(now.getTime() + 90500)));
    }

    @Test
    public void aMessageFromJustBeforeMidnightIsYesterdays() {
        TimeZone zone = TimeZone.getDefault();
        // Midnight and transTime must share a zone; the old default is restored in finally so
        // later tests are unaffected.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            Calendar midnight = Calendar.getInstance();
            midnight.set(Calendar.HOUR_OF_DAY, 0);
            midnight.set(Calendar.MINUTE, 0);
            midnight.set(Calendar.SECOND, 0);
            midnight.set(Calendar.MILLISECOND, 0);
            assertEquals("昨天    23:59", ChatDate.transTime(new Date(midnight.getTimeInMillis() - 60 * 1000)));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
