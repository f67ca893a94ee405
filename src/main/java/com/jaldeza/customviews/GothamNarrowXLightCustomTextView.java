/*
 * Gives a TextView the GothamNarrow-XLight.otf asset font; all three constructors load the asset
 * and apply it after the superclass constructor returns.
 */
package com.jaldeza.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class GothamNarrowXLightCustomTextView extends TextView {

	/**
	 * Keeps the context passed to the constructor.
	 */
	private Context context;

	public GothamNarrowXLightCustomTextView(Context context) {
		super(context);
		this.context = context;
		Typeface typeface = Typeface.createFromAsset(
				context.getAssets(), "GothamNarrow-XLight.otf");
		setTypeface(typeface);
	}

	/**
	 * With a defStyle, super applies that style first; the typeface it carries is then overwritten
	 * by the asset font.
	 */
	public GothamNarrowXLightCustomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		Typeface typeface = Typeface.createFromAsset(
				context.getAssets(), "GothamNarrow-XLight.otf");
		setTypeface(typeface);
	}

	public GothamNarrowXLightCustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		Typeface typeface = Typeface.createFromAsset(
				context.getAssets(), "GothamNarrow-XLight.otf");
		setTypeface(typeface);
	}
	
}
