/*
 * Sets the graph to 216 by 72 dp in pixels before the inherited setup, doubling density on large
 * screens; density 2.0 gives 432 by 144.
 */
package ccc71.at.widgets;

import android.content.Context;

import app.util.CommonUtils;
import ccc71.widget.WidgetConfig;

public class at_widget_graph_3x1 extends at_widget_graph_2x1 {
    
	@Override
	public void initWidget(WidgetConfig cfg, Context context) {
	    // Graph size in pixels
	    float x = context.getResources().getDisplayMetrics().density;

    	if (CommonUtils.hasLargeScreen(context)) {
    		x = x * 2;
    	}
    	width = (int) ((x * 216) + 0.5f);
    	height = (int) ((x * 72) + 0.5f);
	    
		super.initWidget(cfg, context);
	}	
	
}
