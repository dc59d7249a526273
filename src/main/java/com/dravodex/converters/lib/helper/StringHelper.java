/*
 * Provides null-safe text checks, plus US-locale formatting and parsing of amounts with comma
 * grouping.
 */
package com.dravodex.converters.lib.helper;

import java.text.NumberFormat;
import java.util.Locale;

public class StringHelper
{
  public static boolean isNullOrEmpty(String str)
  {
    if (str==null) return true;
    // Strings made only of whitespace count as empty.
    return "".equals(str.trim());
  }

  public static boolean hasText(String str)
  {
    return !isNullOrEmpty(str);
  }

  public static String formatAmount(double amount, int decimalPlaces)
  {
    NumberFormat formatter = NumberFormat.getInstance(Locale.US);
    // Equal minimum and maximum fix the number of decimals: formatAmount(1234.5, 2) gives
    // "1,234.50".
    formatter.setMinimumFractionDigits(decimalPlaces);
    formatter.setMaximumFractionDigits(decimalPlaces);
    formatter.setGroupingUsed(true);

    return formatter.format(amount);
  }

  public static double parseAmount(String amountStr)
  {
    amountStr = isNullOrEmpty(amountStr)?"0":amountStr.trim();
    if ("".equals(amountStr)) amountStr = "0";

    // Handling special case when number starts with "."
    String first = ".".equals(amountStr.substring(0, 1))? "0"+amountStr:amountStr;

    double converted = 0.0;
    try {
      // Parses the leading numeric prefix, so "1,234.5" gives 1234.5; text that cannot be parsed
      // yields 0.0 instead of an error.
      converted = NumberFormat.getInstance(Locale.US).parse(first).doubleValue();
    }catch (Throwable ex){}

    return converted;
  }
}
