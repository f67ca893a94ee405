/*
 * Stand-in for a part of the Android host that Robolectric leaves out: its TabHost records the
 * tabs but does not put their indicators in the TabWidget. This shadow moves each indicator there,
 * as the platform's TabHost does. A tab's activity is started from its spec's intent
 * (ShadowTabSpec.getContentAsIntent()).
 */
package standins;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

@Implements(TabHost.class)
public class TabIndicatorShadow extends ShadowTabHost {
	@RealObject TabHost host;

	@Implementation
	@Override
	protected void addTab(TabHost.TabSpec spec) {
		super.addTab(spec);
		View indicator = ((ShadowTabSpec) Shadow.extract(spec)).getIndicatorAsView();
		if (indicator != null) {
			host.removeView(indicator);
			// as the platform's TabWidget lays out an indicator: an equal share of the width
			indicator.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
			getTabWidget().addView(indicator);
		}
	}
}
