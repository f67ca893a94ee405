/*
 * Gives a Button the GothamNarrow-Book.otf font from the app's assets; each constructor loads it
 * after the superclass constructor, so a typeface set in XML cannot take effect.
 */
package com.jaldeza.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class GothamNarrowBookCustomButton extends Button {

	private Context context;

	public GothamNarrowBookCustomButton(Context context) {
		super(context);
		this.context = context;
		// The path is relative to the assets root; if no such asset exists, createFromAsset throws
		// and the view is never created.
		Typeface typeface = Typeface.createFromAsset(
				context.getAssets(),("GothamNarrow-Book.otf"));
		setTypeface(typeface);
	}

	public GothamNarrowBookCustomButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		Typeface typeface = Typeface.createFromAsset(
				context.getAssets(), "GothamNarrow-Book.otf");
		setTypeface(typeface);
	}

	public GothamNarrowBookCustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		Typeface typeface = Typeface.createFromAsset(
				context.getAssets(), "GothamNarrow-Book.otf");
		setTypeface(typeface);
	}

}
