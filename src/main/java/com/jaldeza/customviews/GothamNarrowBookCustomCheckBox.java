/*
 * Gives a CheckBox the GothamNarrow-Book.otf asset font for its label; every constructor loads the
 * font after the superclass constructor has applied layout attributes.
 */
package com.jaldeza.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class GothamNarrowBookCustomCheckBox extends CheckBox {
	 
	 private Context context;

	 public GothamNarrowBookCustomCheckBox(Context context) {
	  super(context);
	  this.context = context;
	  Typeface typeface = Typeface.createFromAsset(context.getAssets(),"GothamNarrow-Book.otf");
	  setTypeface(typeface);
	 }

	 public GothamNarrowBookCustomCheckBox(Context context, AttributeSet attrs, int defStyle) {
	  super(context, attrs, defStyle);
	  this.context = context;
	  Typeface typeface = Typeface.createFromAsset(context.getAssets(),"GothamNarrow-Book.otf");
	  setTypeface(typeface);
	 }

	 /**
	  * LayoutInflater calls this two-argument form; because setTypeface runs last, a typeface or
	  * fontFamily set in the layout is replaced.
	  */
	 public GothamNarrowBookCustomCheckBox(Context context, AttributeSet attrs) {
	  super(context, attrs);
	  this.context = context;
	  Typeface typeface = Typeface.createFromAsset(context.getAssets(),"GothamNarrow-Book.otf");
	  setTypeface(typeface);
	 }
	
}
