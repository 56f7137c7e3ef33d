/*
 * Sets the graph to 360 dp wide and twice the rounded 72 dp height before the inherited setup;
 * density 1.33 gives 479 by 192.
 */
package ccc71.at.widgets;

import android.content.Context;

import app.util.CommonUtils;
import ccc71.widget.WidgetConfig;

public class at_widget_graph_5x2 extends at_widget_graph_2x1 {
    
	@Override
	public void initWidget(WidgetConfig cfg, Context context) {
	    // Graph size in pixels
	    float x = context.getResources().getDisplayMetrics().density;

    	if (CommonUtils.hasLargeScreen(context)) {
    		x = x * 2;
    	}
    	width = (int) ((x * 360) + 0.5f);
    	height = (int) ((x * 72) + 0.5f) * 2;
	    
		super.initWidget(cfg, context);
	}	
	
}
