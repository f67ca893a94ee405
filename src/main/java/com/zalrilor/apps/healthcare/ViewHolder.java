/*
 * Carries one TextView reference in its package-visible txt field.
 */
package com.zalrilor.apps.healthcare;

import android.widget.TextView;

class ViewHolder {
	TextView txt;
}
