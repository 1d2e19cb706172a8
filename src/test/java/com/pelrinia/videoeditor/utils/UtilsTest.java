package com.pelrinia.videoeditor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void signSortsKeysDropsEmptyValuesAndUsesTheCustomHexDigits() {
        SignedParams params = new SignedParams("s").put("b", 2).put("a", "1").put("c", "").put("d", null);
        assertEquals("_secret=s&a=1&b=2", params.buildSignSource().toString());
        assertEquals("D23CD5118D35271849A662B3B231E8866AC7194D", params.sign());
    }

    @Test
    public void timeFormatsTruncateAndSwitchToHoursAtOneHour() {
        assertEquals("02:05", TimeFormatter.formatMinSec(3725999));
        assertEquals("01:02:05", TimeFormatter.formatHourMinSec(3725999));
        assertEquals("00:00", TimeFormatter.formatDuration(-5));
        assertEquals("59:59", TimeFormatter.formatDuration(3599999));
        assertEquals("01:00:00", TimeFormatter.formatDuration(3600000));
        Locale.setDefault(Locale.US);
        assertEquals("1.2", TimeFormatter.formatSeconds(1234, 1));
    }

    @Test
    public void countLabelsShowTheTenThousandsTheyHold() {
        assertEquals("9999", AppUtils.formatCount(9999));
        assertEquals("1.2w", AppUtils.formatCount(12000));
        assertEquals("1.4w", AppUtils.formatCount(14000));
    }

    @Test
    public void uniqueListRejectsOnlyRepeatsThroughAdd() {
        UniqueList<String> list = new UniqueList<>();
        assertTrue(list.add("a"));
        assertFalse(list.add("a"));
        assertTrue(list.add("b"));
        list.addFirst("a");
        assertEquals(3, list.size());
    }
}
