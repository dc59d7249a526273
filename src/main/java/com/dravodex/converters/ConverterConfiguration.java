/*
 * Holds the two currency codes, the fallback rate with its date, and the ad unit id that the
 * converter screen starts from.
 */
package com.dravodex.converters;

public class ConverterConfiguration
{
    public static String aCurrency = "EUR";
    public static String bCurrency = "BRL";
    public static double defaultBAs1AExchangeRate = 6.7319;
    public static String defaultExchangeRateUpdatedAt = "2020-10-31";
    public static String adMobAdUnitId = "ca-app-pub-0000000000000000/0000000000";
}
