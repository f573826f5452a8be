package com.garmetor.elvshi.util;

import com.garmetor.elvshi.pojo.Case;
import com.garmetor.elvshi.pojo.Finance;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DateParserTest {

    @Test
    public void resultsJsonReadsFreeTextAndNumericIdsAsText() {
        List<Finance> list = DateParser.toList(
                "[{\"ID\":1,\"Price\":50.5,\"Make\":123},{\"ID\":2,\"Make\":{\"a\":1}},{\"ID\":3,\"Make\":\"备注\"}]",
                Finance.class);
        assertEquals(3, list.size());
        assertEquals("123", list.get(0).Make);
        assertEquals(50.5, list.get(0).Price, 0);
        assertEquals("{\"a\":1}", list.get(1).Make);
        assertEquals("备注", list.get(2).Make);

        Case[] cases = DateParser.parseArray("[{\"ID\":12,\"TempID\":3,\"Price\":800,\"Lyct\":1}]", Case.class);
        assertEquals("12", cases[0].ID);
        assertEquals("3", cases[0].TempID);
        assertEquals(800, cases[0].Price, 0);
    }

    @Test
    public void compareVersionOrdersPartsNumerically() {
        assertTrue(DateParser.compareVersion("1.9", "1.10") < 0);
        assertTrue(DateParser.compareVersion("2.0", "1.10") > 0);
        assertEquals(0, DateParser.compareVersion("1.0", "1"));
        assertTrue(DateParser.compareVersion(null, "1.0.1") < 0);
    }

    @Test
    public void serverDatesShowAsTheTextThePickersReadBack() {
        assertEquals("2017-03-05", DateParser.formatDate("2017-03-05 09:30:00"));
        assertEquals("2017-03-05 09:30", DateParser.formatDateTime("2017-03-05 09:30:00"));
        assertEquals("", DateParser.formatDate(null));
        assertEquals("2017-03-05", DateUtil.format(DateParser.parse("2017-03-05", "yyyy-MM-dd"), "yyyy-MM-dd"));
    }

    @Test
    public void currentTimeSortsAfterTheStoredDefault() {
        String now = ToastUtil.currentTime();
        assertTrue(now.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        // update_time columns are ordered as text; PublicContactsDao starts from this value
        assertTrue(now.compareTo("1970-01-01 00:00:00") > 0);
    }
}
