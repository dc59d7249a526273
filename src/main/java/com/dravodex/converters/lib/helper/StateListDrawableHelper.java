/*
 * Builds drawables that switch between a normal and a pressed look on touch, either from two given
 * drawables or from two colors sharing one corner radius.
 */
package com.dravodex.converters.lib.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.dravodex.converters.lib.view.CustomGradientDrawable;

public class StateListDrawableHelper
{
  public static StateListDrawable stateListDrawable(Drawable normalState, Drawable pressedState)
  {
    StateListDrawable drawable = new StateListDrawable();
    drawable.addState(new int[]{ android.R.attr.state_pressed }, pressedState);
    // The empty state set matches every state, so it must be added after the pressed entry,
    // because the first matching entry wins.
    drawable.addState(new int[]{ }, normalState);
    return drawable;
  }

  public static StateListDrawable colorStateListDrawable(Context context, int normalColor, int pressedColor, double cornerRadius)
  {
    return stateListDrawable(
        new CustomGradientDrawable(context, normalColor, normalColor, 0.5, cornerRadius),
        new CustomGradientDrawable(context, pressedColor, pressedColor, 0.5, cornerRadius)
    );
  }
}
