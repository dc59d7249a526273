/*
 * Gives static access to an application Context through one eagerly created instance, alongside
 * constants for logging, rate expiry and the rate service. getContext and getString throw a
 * RuntimeException until setContext has stored a context.
 */
package com.dravodex.converters.lib;

import android.content.Context;

public class Configuration
{
    public static final String TAG = "CurrencyConverter";
    public static final int EXCHANGE_RATE_EXPIRATION_HOURS = 48;
    public static String SERVICE_URL = "https://rates-bucket.example/exchange-rates.json";

    private static Configuration _instance = new Configuration();

    private Context context = null;

    private Configuration()
    {
    }

    private static Configuration getInstance()
    {
        if (_instance.context == null)
        {
            throw new RuntimeException("It is required to call setContext prior to retrieving config items");
        }

        return _instance;
    }

    public static void setContext(Context context)
    {
        // There is no null check, so passing null makes later lookups throw again.
        _instance.context = context;
    }

    public static Context getContext()
    {
        return getInstance().context;
    }

    public static String getString(int resourceId)
    {
        return getInstance().context.getString(resourceId);
    }
}
