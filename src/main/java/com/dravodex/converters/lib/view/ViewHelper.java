/*
 * Gives callers one place to set a view's background drawable.
 */
package com.dravodex.converters.lib.view;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewHelper
{
    public static void setBackgroundDrawable(View view, Drawable drawable)
    {
        view.setBackground(drawable);
    }
}
