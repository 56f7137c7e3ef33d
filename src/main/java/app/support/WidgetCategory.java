package app.support;

import ccc71.tm.R;

/**
 * Container to hold the mapping between a category id, title string resource, and icon resource.
 */
public final class WidgetCategory {
        public final int categoryId;
        public final int titleResId;
        public final int iconResId;
        
        /**
         * Every instance describes the same fixed category: id 6, with the system title and icon.
         */
        public WidgetCategory() {
            categoryId = 6;
            titleResId = R.string.text_system;
            iconResId = R.drawable.shortcut_mem;
        }
    }
