/*
 * Gives a TextView the font named by the custom_bold_font string resource, loaded from the app's
 * assets in each constructor; it shares that resource with CustomButton, so both change together.
 */
package com.jaldeza.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zalrilor.apps.healthcare.R;

public class HeadingTxtView extends TextView {

	 private Context context;
	 
	 public HeadingTxtView(Context context) {
	  super(context);
	  this.context = context;
	  // getString resolves the path for the current configuration, so a qualified string resource
	  // can select a different asset file.
	  Typeface typeface = Typeface.createFromAsset(context.getAssets(),context.getString(R.string.custom_bold_font));
	  setTypeface(typeface);
	 }

	 public HeadingTxtView(Context context, AttributeSet attrs, int defStyle) {
	  super(context, attrs, defStyle);
	  this.context = context;
	  Typeface typeface = Typeface.createFromAsset(context.getAssets(),context.getString(R.string.custom_bold_font));
	  setTypeface(typeface);
	 }

	 public HeadingTxtView(Context context, AttributeSet attrs) {
	  super(context, attrs);
	  this.context = context;
	  Typeface typeface = Typeface.createFromAsset(context.getAssets(),context.getString(R.string.custom_bold_font));
	  setTypeface(typeface);
	 }

	 
}
