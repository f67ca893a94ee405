/*
 * Gives a TextView the font whose asset path is held in the custom_font string resource, applying
 * it in every constructor after the superclass one.
 */
package com.jaldeza.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zalrilor.apps.healthcare.R;

public class MyCustomTextView extends TextView {
	 private Context context;

	 public MyCustomTextView(Context context) {
	  super(context);
	  this.context = context;
	  Typeface typeface = Typeface.createFromAsset(context.getAssets(),context.getString(R.string.custom_font));
	  setTypeface(typeface);
	 }

	 public MyCustomTextView(Context context, AttributeSet attrs, int defStyle) {
	  super(context, attrs, defStyle);
	  this.context = context;
	  Typeface typeface = Typeface.createFromAsset(context.getAssets(),context.getString(R.string.custom_font));
	  setTypeface(typeface);
	 }

	 /**
	  * Inflation from XML calls this form; the resource lookup happens per view, and an asset path
	  * that does not resolve makes createFromAsset throw.
	  */
	 public MyCustomTextView(Context context, AttributeSet attrs) {
	  super(context, attrs);
	  this.context = context;
	  Typeface typeface = Typeface.createFromAsset(context.getAssets(),context.getString(R.string.custom_font));
	  setTypeface(typeface);
	 }

	
}
