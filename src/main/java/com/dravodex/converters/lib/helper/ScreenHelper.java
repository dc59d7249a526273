/*
 * Converts a length in density-independent pixels to whole screen pixels for the given context's
 * display.
 */
package com.dravodex.converters.lib.helper;

import android.content.Context;
import android.util.TypedValue;

public class ScreenHelper
{
  public static int fromDipToPixels(Context context, int dip)
  {
    // Rounded to the nearest pixel at the screen's density.
    return Math.round(TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics()));
  }
}
