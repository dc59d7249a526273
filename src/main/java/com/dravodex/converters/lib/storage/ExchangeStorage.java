package com.dravodex.converters.lib.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.dravodex.converters.lib.Configuration;
import com.dravodex.converters.lib.model.ExchangeModel;

import java.util.Date;

/**
 * Class responsible for storing and retrieving the exchange rate and its last
 * update time
 * 
 */
public class ExchangeStorage {
    
    private static final String FILE_NAME = "currency_converter";
    
    /**
     * Returns the stored exchange rate and its update time
     */
    public static ExchangeModel get() {
        SharedPreferences preferences = Configuration.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // Both keys must be present, otherwise null is returned, so the 1.0f and 0 defaults below
        // are never used.
        if (preferences.contains("exchange_rate") == false) {
            return null;
        }
        if (preferences.contains("updated_at") == false) {
            return null;
        }
        // The rate is stored as a float, so it comes back with only float precision widened to
        // double.
        Double rate = (double) preferences.getFloat("exchange_rate", 1.0f);
        Date date = new Date(preferences.getLong("updated_at", 0));
        return new ExchangeModel(rate, date);
    }
    
    /**
     * Stores the exchange rate and its update time
     */
    public static void put(ExchangeModel exchangeModel) {
        SharedPreferences preferences = Configuration.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat("exchange_rate", exchangeModel.getExchangeRate().floatValue());
        editor.putLong("updated_at", exchangeModel.getUpdatedAt().getTime());
        // commit() writes synchronously before returning, so a get() right after sees the new
        // values.
        editor.commit();
    }
    
    /**
     * Returns if the current conversion direction is A to B or vice versa
     */
    public static boolean conversionIsAToB() {
        SharedPreferences preferences = Configuration.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // Defaults to A to B when no direction has ever been stored.
        return preferences.getBoolean("conversion_is_a_to_b", true);
    }
    
    /**
     * Set the conversion direction to be A to B or B to A
     */
    public static void setConversionIsAToB(boolean isAtoB) {
        SharedPreferences preferences = Configuration.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("conversion_is_a_to_b", isAtoB);
        editor.commit();
    }
    
}
