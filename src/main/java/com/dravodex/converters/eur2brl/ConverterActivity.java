/*
 * Binds the shared converter screen to one currency pair. It passes the static values from
 * ConverterConfiguration and this app's two flag drawables to BaseMainScreen, which does all the
 * work.
 */
package com.dravodex.converters.eur2brl;

import com.dravodex.converters.ConverterConfiguration;
import com.dravodex.converters.lib.activity.BaseMainScreen;

public class ConverterActivity extends BaseMainScreen
{
    public ConverterActivity()
    {
        super(
                ConverterConfiguration.aCurrency,
                ConverterConfiguration.bCurrency,
                ConverterConfiguration.defaultBAs1AExchangeRate,
                ConverterConfiguration.defaultExchangeRateUpdatedAt,
                R.drawable.a_flag,
                R.drawable.b_flag,
                ConverterConfiguration.adMobAdUnitId);
    }
}
