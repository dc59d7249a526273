/*
 * Starts the converter screen under Robolectric for a manual run, types an amount and prints the
 * screen before and after the rate update. Its static helpers are shared with
 * ConverterActivityTest: runStartedService executes the update service the screen queued, and type
 * feeds keys one at a time. start() points Configuration.SERVICE_URL at the given server, builds
 * the activity, types, prints, runs the service, then prints again.
 */
package com.dravodex.converters.lib.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dravodex.converters.eur2brl.ConverterActivity;
import com.dravodex.converters.lib.Configuration;
import com.dravodex.converters.lib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app as a phone would, with Robolectric as the Android host, and prints what the
 * screen shows. Not a test: run it with -Dtest=ConverterStart, -DratesUrl=... for the rate server
 * and -Damount=... to type an amount.
 */
@RunWith(RobolectricTestRunner.class)
public class ConverterStart
{
    /**
     * Runs the update service that the screen started, if any, as Android would: its result
     * reaches the screen on the main thread.
     */
    public static void runStartedService()
    {
        // Takes the next service start the application recorded, which Robolectric keeps instead
        // of starting the service; null means the screen asked for no update.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (intent != null)
        {
            // Builds and creates the service, then calls onHandleIntent directly, so the update
            // runs on this thread and finishes before the next line.
            Robolectric.buildService(ExchangeUpdateService.class, intent).create().get().onHandleIntent(intent);
            // Runs what the service posted to the main thread, which is how its result reaches the
            // views.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Types the keys into the input field one at a time, as a user would.
     */
    public static void type(Activity activity, String keys)
    {
        // Each key is appended separately so the input's text watcher runs once per key.
        for (char key : keys.toCharArray())
        {
            ((TextView) activity.findViewById(R.id.main_screen_input_amount)).append(String.valueOf(key));
        }
    }

    @Test
    public void start()
    {
        // Without -DratesUrl, the configured URL is kept.
        Configuration.SERVICE_URL = System.getProperty("ratesUrl", Configuration.SERVICE_URL);
        ConverterActivity activity = Robolectric.buildActivity(ConverterActivity.class).setup().get();
        type(activity, System.getProperty("amount", ""));
        print(activity, "At start");
        runStartedService();
        print(activity, "After the rate update");
    }

    private static void print(ConverterActivity activity, String heading)
    {
        System.out.println(heading + ":");
        for (int id : new int[]{R.id.main_screen_input_currency, R.id.main_screen_input_amount,
                R.id.main_screen_output_currency, R.id.main_screen_output_amount,
                R.id.main_screen_exchange_rate, R.id.main_screen_exchange_rate_updated_at})
        {
            // Prints each field under its resource entry name, for example
            // main_screen_input_amount.
            System.out.println("  " + activity.getResources().getResourceEntryName(id) + ": "
                    + ((TextView) activity.findViewById(id)).getText());
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The notice is printed only while it is showing, so it drops out once dismissed.
        if (dialog != null && dialog.isShowing())
        {
            System.out.println("  cookies dialog: " + shadowOf(dialog).getTitle());
        }
    }
}
