/*
 * Gives a Button a font loaded from the app's assets, with the asset path read from the
 * custom_bold_font string resource; all three constructors repeat the load after the superclass
 * constructor.
 */
package com.jaldeza.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.zalrilor.apps.healthcare.R;

public class CustomButton extends Button {

	 private Context context;

	 public CustomButton(Context context) {
	  super(context);
	  this.context = context;
	  Typeface typeface = Typeface.createFromAsset(context.getAssets(),context.getString(R.string.custom_bold_font));
	  setTypeface(typeface);
	 }

	 public CustomButton(Context context, AttributeSet attrs, int defStyle) {
	  super(context, attrs, defStyle);
	  this.context = context;
	  Typeface typeface = Typeface.createFromAsset(context.getAssets(),context.getString(R.string.custom_bold_font));
	  setTypeface(typeface);
	 }

	 /**
	  * LayoutInflater uses this form; because setTypeface runs after super, the asset font
	  * replaces any typeface or fontFamily the layout attributes gave.
	  */
	 public CustomButton(Context context, AttributeSet attrs) {
	  super(context, attrs);
	  this.context = context;
	  Typeface typeface = Typeface.createFromAsset(context.getAssets(),context.getString(R.string.custom_bold_font));
	  setTypeface(typeface);
	 }
	
}
