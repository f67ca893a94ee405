/*
 * Gives a TextView the MyriadPro-Regular.otf font from the app's assets; each of the three
 * constructors loads and sets it once the superclass constructor is done.
 */
package com.jaldeza.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyriadProRegularCustomTextView extends TextView {

	private Context context;

	public MyriadProRegularCustomTextView(Context context) {
		super(context);
		this.context = context;
		// Loaded on every construction, so views in a long list each call into the asset manager
		// for this file.
		Typeface typeface = Typeface.createFromAsset(
				context.getAssets(), "MyriadPro-Regular.otf");
		setTypeface(typeface);
	}

	public MyriadProRegularCustomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		Typeface typeface = Typeface.createFromAsset(
				context.getAssets(), "MyriadPro-Regular.otf");
		setTypeface(typeface);
	}

	public MyriadProRegularCustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		Typeface typeface = Typeface.createFromAsset(
				context.getAssets(), "MyriadPro-Regular.otf");
		setTypeface(typeface);
	}
	
	
}
