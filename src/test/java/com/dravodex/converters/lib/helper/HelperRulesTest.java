/*
 * Checks the helper rules without a screen: NumberTextWatcher's formatting of an EditText,
 * StringHelper.parseAmount, Converter's fallback for a bad rate and ExchangeModel's expiry limit.
 * Robolectric supplies the application context the EditText needs.
 */
package com.dravodex.converters.lib.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.dravodex.converters.lib.Configuration;
import com.dravodex.converters.lib.model.ExchangeModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class HelperRulesTest
{
    @Test
    public void inputIsFormattedAsTyped()
    {
        EditText input = new EditText(RuntimeEnvironment.getApplication());
        input.addTextChangedListener(new NumberTextWatcher(input));
        // Each pair is text set at once and what the watcher leaves: grouping commas are added, a
        // lone point gains a leading 0, "05" leaves the field empty and a trailing point is kept.
        String[][] cases = {
                {"1234567.89", "1,234,567.89"},
                {".", "0."},
                {"05", ""},
                {"1234.", "1,234."},
        };
        for (String[] typedAndShown : cases)
        {
            input.setText(typedAndShown[0]);
            assertEquals(typedAndShown[1], input.getText().toString());
        }
    }

    @Test
    public void amountsParseEmptyAsZeroAndALeadingPoint()
    {
        // Empty text parses as 0, a leading point is allowed, and grouping commas are ignored.
        assertEquals(0.0, StringHelper.parseAmount(""), 0.0);
        assertEquals(0.5, StringHelper.parseAmount(".5"), 0.0);
        assertEquals(1234.5, StringHelper.parseAmount("1,234.5"), 0.0);
    }

    @Test
    public void converterFallsBackToOneForARateNotAboveZero()
    {
        // A rate of 0 is replaced by 1, so both directions return the amount unchanged.
        Converter converter = new Converter(0.0);
        assertEquals(3.0, converter.fromAToB(3.0), 0.0);
        assertEquals(3.0, converter.fromBToA(3.0), 0.0);
    }

    @Test
    public void storedRateExpiresAfterTheConfiguredHours()
    {
        long limit = Configuration.EXCHANGE_RATE_EXPIRATION_HOURS * 3600_000L;
        // One minute inside the limit is still fresh; one minute past it is expired.
        assertFalse(new ExchangeModel(1.0, new Date(System.currentTimeMillis() - limit + 60_000)).isExpired());
        assertTrue(new ExchangeModel(1.0, new Date(System.currentTimeMillis() - limit - 60_000)).isExpired());
    }
}
