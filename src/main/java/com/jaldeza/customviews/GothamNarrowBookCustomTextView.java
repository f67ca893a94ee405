/*
 * Gives a TextView the GothamNarrow-Book.otf asset font; each constructor calls createFromAsset
 * again, since this class keeps no cached Typeface.
 */
package com.jaldeza.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class GothamNarrowBookCustomTextView extends TextView {

	private Context context;

	/**
	 * Constructor for creating the view in code; with no attributes, the asset font is the only
	 * typeface setting applied.
	 */
	public GothamNarrowBookCustomTextView(Context context) {
		super(context);
		this.context = context;
		Typeface typeface = Typeface.createFromAsset(
				context.getAssets(),"GothamNarrow-Book.otf");
		setTypeface(typeface);
	}

	public GothamNarrowBookCustomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		Typeface typeface = Typeface.createFromAsset(
				context.getAssets(),"GothamNarrow-Book.otf");
		setTypeface(typeface);
	}

	public GothamNarrowBookCustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		Typeface typeface = Typeface.createFromAsset(
				context.getAssets(), "GothamNarrow-Book.otf");
		setTypeface(typeface);
	}
	
}
