/*
 * Gives a TextView the GothamNarrow-Light.otf asset font, set in every constructor after the
 * superclass constructor has read any layout attributes.
 */
package com.jaldeza.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class GothamNarrowLightCustomTextView extends TextView {

	private Context context;

	public GothamNarrowLightCustomTextView(Context context) {
		super(context);
		this.context = context;
		Typeface typeface = Typeface.createFromAsset(
				context.getAssets(),"GothamNarrow-Light.otf");
		setTypeface(typeface);
	}

	public GothamNarrowLightCustomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		Typeface typeface = Typeface.createFromAsset(
				context.getAssets(),"GothamNarrow-Light.otf");
		setTypeface(typeface);
	}

	/**
	 * Used when the view is inflated from XML; setting the typeface after super is what lets the
	 * asset font win over a layout's typeface or fontFamily.
	 */
	public GothamNarrowLightCustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		Typeface typeface = Typeface.createFromAsset(
				context.getAssets(), "GothamNarrow-Light.otf");
		setTypeface(typeface);
	}
	
}
