package com.example.administrator.tiaojiezaixian.tools;

import com.example.administrator.tiaojiezaixian.utils.ChatDate;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;

public class ChatDateTest {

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
        assertEquals(90, ChatDate.getTimeDifference(now, new Date(now.getTime() + 90500)));
    }
}
