/*
 * Gives an EditText the GothamNarrow-Book.otf asset font, loading it in each of the three
 * constructors once the superclass has set up the field.
 */
package com.jaldeza.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class GothamNarrowBookCustomEditText extends EditText {

	private Context context;

	public GothamNarrowBookCustomEditText(Context context) {
		super(context);
		this.context = context;
		Typeface typeface = Typeface.createFromAsset(
				context.getAssets(), "GothamNarrow-Book.otf");
		setTypeface(typeface);
	}

	/**
	 * The defStyle attribute only shapes the superclass setup; the font loaded below still
	 * replaces whatever typeface that style set.
	 */
	public GothamNarrowBookCustomEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		Typeface typeface = Typeface.createFromAsset(
				context.getAssets(), "GothamNarrow-Book.otf");
		setTypeface(typeface);
	}

	public GothamNarrowBookCustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		Typeface typeface = Typeface.createFromAsset(
				context.getAssets(), "GothamNarrow-Book.otf");
		setTypeface(typeface);
	}

}
