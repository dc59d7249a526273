/*
 * A clickable compound view that inflates the custom_button layout, keeps references to its two
 * flag images, and paints its background as a two-colour gradient state list. The constructor runs
 * buildUi and then configureButton, so the flag fields exist before setFlagImages can be used.
 * Subclasses that override these hooks run before their own field initialisers.
 */
package com.dravodex.converters.lib.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dravodex.converters.lib.R;
import com.dravodex.converters.lib.helper.StateListDrawableHelper;

/**
 * Common button used for selecting currency units to convert
 */
public class CustomButton extends RelativeLayout {
	
	protected RelativeLayout outerContainer;
	protected ImageView leftFlagView;
	protected ImageView rightFlagView;

	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		buildUi();
		configureButton();
	}
	
	/**
	 * Inflating with a null parent means the inflated root's XML layout params are not applied;
	 * addView then gives it default params.
	 */
	protected void buildUi() {
		// inflate root view
		this.outerContainer = (RelativeLayout) View.inflate(getContext(), R.layout.custom_button, null);
		
		// get flag views
		this.leftFlagView = this.outerContainer.findViewById(R.id.custom_button_left_flag);
		this.rightFlagView = this.outerContainer.findViewById(R.id.custom_button_right_flag);
		
		// add root view to the button
		this.addView(outerContainer);
	}
	
	protected void configureButton() {
		this.setClickable(true);
	}
	
	/**
	 * Change the button gradient colors between upper and lower values
	 */
	public void setBackgroundColors(int gradientColorUpper, int gradientColorLower) {
		ViewHelper.setBackgroundDrawable(this, StateListDrawableHelper.colorStateListDrawable(getContext(),
				gradientColorUpper, gradientColorLower,
				5.0));
	}
	
	/**
	 * The upper colour is a darker grey than the lower one.
	 */
	public void setActivated() {
		this.setBackgroundColors(0xff888888, 0xff999999);
	}
	
	/**
	 * The upper colour is a lighter grey and the lower one is darker, which reverses the activated
	 * look.
	 */
	public void setDeactivated() {
		this.setBackgroundColors(0xffcccccc, 0xff888888);
	}
	
	/**
	 * Change the displayed flags
	 */
	public void setFlagImages(Drawable leftButtonDrawable, Drawable rightButtonDrawable) {
		// Passing null clears that flag image.
		this.leftFlagView.setImageDrawable(leftButtonDrawable);
		this.rightFlagView.setImageDrawable(rightButtonDrawable);
	}
	
}
