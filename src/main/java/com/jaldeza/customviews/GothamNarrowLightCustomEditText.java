/*
 * Gives an EditText the GothamNarrow-Light.otf asset font; the three constructors differ only in
 * which superclass constructor they call before loading it.
 */
package com.jaldeza.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class GothamNarrowLightCustomEditText extends EditText {

	/**
	 * Kept from the constructor argument.
	 */
	private Context context;

	public GothamNarrowLightCustomEditText(Context context) {
		super(context);
		this.context = context;
		// The file name must match an asset exactly, case included; otherwise createFromAsset
		// throws and inflation of the layout fails.
		Typeface typeface = Typeface.createFromAsset(
				context.getAssets(), "GothamNarrow-Light.otf");
		setTypeface(typeface);
	}

	public GothamNarrowLightCustomEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		Typeface typeface = Typeface.createFromAsset(
				context.getAssets(), "GothamNarrow-Light.otf");
		setTypeface(typeface);
	}

	public GothamNarrowLightCustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		Typeface typeface = Typeface.createFromAsset(
				context.getAssets(), "GothamNarrow-Light.otf");
		setTypeface(typeface);
	}

}
