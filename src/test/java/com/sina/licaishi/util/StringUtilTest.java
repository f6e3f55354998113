package com.sina.licaishi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StringUtilTest {

    @Test
    public void onlyElevenDigitMobileNumbersPass() {
        assertTrue(StringUtil.isValidMobilNum("13812345678"));
        assertTrue(StringUtil.isValidMobilNum("18912345678"));
        assertFalse(StringUtil.isValidMobilNum("1381234567"));
        assertFalse(StringUtil.isValidMobilNum("138123456789"));
        assertFalse(StringUtil.isValidMobilNum("12812345678"));
        assertFalse(StringUtil.isValidMobilNum("138-1234-567"));
        assertFalse(StringUtil.isValidMobilNum(""));
    }

    @Test
    public void textRulesOfTheScreens() {
        // Coloured text as the price and message lines show it.
        Spanned shown = Html.fromHtml("支付价格" + StringUtil.stringToColor("￥50元", "#ea5a3d"));
        assertEquals("支付价格￥50元", shown.toString());
        ForegroundColorSpan[] spans = shown.getSpans(0, shown.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0xea5a3d, spans[0].getForegroundColor() & 0xffffff);
        assertEquals(4, shown.getSpanStart(spans[0]));

        // A stock name becomes a search keyword: no blanks, half-width, lower case.
        assertEquals("abc 600000", StringUtil.SBC2DBC("ＡＢＣ　６０００００").toLowerCase());
        assertEquals("abc600000", StringUtil.SBC2DBC(StringUtil.getStringNoBlank(" ＡＢＣ\t60 0000\n").toLowerCase()));

        assertTrue(StringUtil.isEmpty(null));
        assertTrue(StringUtil.isEmpty("  "));
        assertFalse(StringUtil.isEmpty("2015-01-01 10:00:00"));
    }
}
