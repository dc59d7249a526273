/*
 * Drives the EUR-to-BRL converter screen under Robolectric and checks what a user sees: currency
 * labels, flags, formatted amounts, the rate line, the cookies dialog, the privacy link and the
 * banner. Each test builds a fresh activity with start(), acts through views or ConverterStart's
 * helpers, and reads results back through text() and flag(). Rate updates come from a
 * MockWebServer whose URL is written into Configuration.SERVICE_URL, and
 * ConverterStart.runStartedService runs the update service the screen queued so its result reaches
 * the views. Tests that check persistence call start() again to get a new activity over the same
 * stored state.
 */
package com.dravodex.converters.eur2brl;

import static com.dravodex.converters.lib.service.ConverterStart.runStartedService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravodex.converters.ConverterConfiguration;
import com.dravodex.converters.lib.Configuration;
import com.dravodex.converters.lib.model.ExchangeModel;
import com.dravodex.converters.lib.service.ConverterStart;
import com.dravodex.converters.lib.storage.ExchangeStorage;
import com.google.android.gms.ads.AdView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class ConverterActivityTest
{
    /**
     * A new local HTTP server per test; it hands out enqueued responses in order, one per request.
     */
    @Rule
    public MockWebServer server = new MockWebServer();

    private ConverterActivity activity;

    private void start()
    {
        // setup() takes the activity through create, start, resume and becoming visible, so the
        // focus and keyboard state checked below already exist.
        activity = Robolectric.buildActivity(ConverterActivity.class).setup().get();
    }

    private String text(int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int flag(int id)
    {
        // Returns the drawable resource id the ImageView's drawable was created from, so flags can
        // be compared with R.drawable ids.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void type(String keys)
    {
        // Appends one character at a time, so the input's text watcher sees each key as it would
        // while a user types.
        ConverterStart.type(activity, keys);
    }

    private InputMethodManager keyboard()
    {
        return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Test
    public void startShowsTheFallbackRateAndAnEmptyFocusedInput()
    {
        start();
        assertEquals("EUR", text(R.id.main_screen_input_currency));
        assertEquals("BRL", text(R.id.main_screen_output_currency));
        assertEquals(R.drawable.a_flag, flag(R.id.main_screen_input_flag));
        assertEquals(R.drawable.b_flag, flag(R.id.main_screen_output_flag));
        assertEquals("", text(R.id.main_screen_input_amount));
        assertTrue(activity.findViewById(R.id.main_screen_input_amount).isFocused());
        assertTrue(shadowOf(keyboard()).isSoftInputVisible());
        // With no stored rate the screen falls back to 6.73190 BRL per EUR, and an empty input
        // converts as 0.00.
        assertEquals("0.00", text(R.id.main_screen_output_amount));
        assertEquals("EUR 1 = BRL 6.73190", text(R.id.main_screen_exchange_rate));
        assertEquals("Updated at 2020-10-31", text(R.id.main_screen_exchange_rate_updated_at));
        assertEquals("Privacy policy", text(R.id.main_screen_privacy_policy_link));
    }

    @Test
    public void typingFormatsTheInputAndConverts()
    {
        start();
        type("1234.5");
        assertEquals("1,234.5", text(R.id.main_screen_input_amount));
        // 1234.5 × 6.7319 = 8310.53055, shown with two decimals and a grouping comma.
        assertEquals("8,310.53", text(R.id.main_screen_output_amount));
        // Twenty more digits after "1,234.5"; the assertion expects the field to end at 19
        // characters.
        type("11111111111111111111");
        assertEquals(19, text(R.id.main_screen_input_amount).length());
    }

    @Test
    public void switchingDirectionSwapsSidesAndIsKeptForTheNextStart()
    {
        start();
        type("100");
        activity.findViewById(R.id.main_screen_b_to_a_button).performClick();
        assertEquals("BRL", text(R.id.main_screen_input_currency));
        assertEquals("EUR", text(R.id.main_screen_output_currency));
        assertEquals(R.drawable.b_flag, flag(R.id.main_screen_input_flag));
        assertEquals(R.drawable.a_flag, flag(R.id.main_screen_output_flag));
        // In this direction the same rate divides: 100 / 6.7319 ≈ 14.8547, shown as 14.85.
        assertEquals("14.85", text(R.id.main_screen_output_amount));

        // A second activity still opens BRL-first, so the chosen direction outlives the activity.
        start();
        assertEquals("BRL", text(R.id.main_screen_input_currency));
        type("100");
        activity.findViewById(R.id.main_screen_a_to_b_button).performClick();
        assertEquals("EUR", text(R.id.main_screen_input_currency));
        // Back to EUR first: 100 × 6.7319 = 673.19.
        assertEquals("673.19", text(R.id.main_screen_output_amount));
    }

    @Test
    public void clearEmptiesTheInputAndAsksForTheKeyboard()
    {
        start();
        type("100");
        // Hiding the keyboard first makes the visible keyboard asserted below the clear button's
        // doing rather than start()'s.
        keyboard().hideSoftInputFromWindow(activity.findViewById(R.id.main_screen_input_amount).getWindowToken(), 0);
        activity.findViewById(R.id.main_screen_clear_input_amount_button).performClick();
        assertEquals("", text(R.id.main_screen_input_amount));
        assertEquals("0.00", text(R.id.main_screen_output_amount));
        assertTrue(activity.findViewById(R.id.main_screen_input_amount).isFocused());
        assertTrue(shadowOf(keyboard()).isSoftInputVisible());
    }

    @Test
    public void updateFromTheRateServerIsStoredAndShown()
    {
        // Rates are per USD, so BRL per EUR is 3.0 / 0.5 = 6.0, and the typed 2 converts to 12.00.
        server.enqueue(new MockResponse().setBody("{\"USD\": 1.0, \"EUR\": 0.5, \"BRL\": 3.0}"));
        Configuration.SERVICE_URL = server.url("/exchange-rates.json").toString();
        start();
        // Typing before the update shows that the output is recomputed when the new rate arrives,
        // not only when a key is pressed.
        type("2");
        runStartedService();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        assertEquals("EUR 1 = BRL 6.00000", text(R.id.main_screen_exchange_rate));
        assertEquals("Updated at " + today, text(R.id.main_screen_exchange_rate_updated_at));
        assertEquals("12.00", text(R.id.main_screen_output_amount));
        assertEquals(6.0, ExchangeStorage.get().getExchangeRate(), 0.0);
    }

    @Test
    public void failedUpdateStoresNothingAndKeepsTheRate()
    {
        Configuration.SERVICE_URL = server.url("/exchange-rates.json").toString();
        // Both starts queue an update because nothing is stored: the first gets a server error,
        // the second a reply with no BRL, and neither may store a rate or replace the fallback.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("{\"USD\": 1.0, \"EUR\": 0.5}"));
        for (int i = 0; i < 2; i++)
        {
            start();
            runStartedService();
            assertNull(ExchangeStorage.get());
            assertEquals("EUR 1 = BRL 6.73190", text(R.id.main_screen_exchange_rate));
        }
    }

    @Test
    public void storedRateIsShownWithoutAnUpdate()
    {
        // No activity exists yet when the rate is stored, so the application context is given to
        // Configuration here.
        Configuration.setContext(RuntimeEnvironment.getApplication());
        // Dated now, the rate is not expired, so the screen must not queue an update.
        ExchangeStorage.put(new ExchangeModel(5.5, new Date()));
        start();
        assertEquals("EUR 1 = BRL 5.50000", text(R.id.main_screen_exchange_rate));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void privacyLinkOpensThePrivacyPage()
    {
        start();
        activity.findViewById(R.id.main_screen_privacy_policy_link).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://privacy.example/privacy-policy"), intent.getData());
    }

    @Test
    public void cookiesNoticeStaysUntilItsButtonIsPressedOnce()
    {
        start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Cookies", shadowOf(dialog).getTitle());
        // A back press, down then up, must not dismiss the notice.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());

        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // Runs queued main-thread work so the dismissal takes effect before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        start();
        // The count covers the whole test, so staying at 1 means the second start showed no new
        // notice.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void bannerAdIsAddedAndLoaded()
    {
        start();
        ViewGroup container = activity.findViewById(R.id.main_screen_ad_container);
        assertEquals(1, container.getChildCount());
        AdView adView = (AdView) container.getChildAt(0);
        // The stub AdView shows its size and unit id as text once loadAd runs, so this proves a
        // BANNER was set up with the configured unit id and loaded.
        assertEquals("Ad 320x50 " + ConverterConfiguration.adMobAdUnitId, adView.getText().toString());
    }
}
