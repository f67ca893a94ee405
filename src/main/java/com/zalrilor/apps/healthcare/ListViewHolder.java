/*
 * Holds one row's views: two date texts, the name text, a layout and a status image.
 */
package com.zalrilor.apps.healthcare;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ListViewHolder{
	
	
	TextView dueDate,givenDate,immunizationTxt;
	LinearLayout linLay;
	ImageView statusImg;
}
