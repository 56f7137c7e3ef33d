/*
 * Its setters take a file's icon, name, modification time, size, permissions, owner and text
 * style, and the row extends LinearLayout without adding child views of its own. setUnit must come
 * before setSize, since setSize formats with the unit type and scale stored by the last setUnit
 * call; both are zero until then.
 */
package lib3c.ui.browse.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.LinearLayout;

import ccc71.prefs.AppPrefs;
import app.support.CacheManager;
import ccc71.util.FormatUtils;
import ccc71.ui2.HueIconCache;

import java.util.Date;

// no child views are bound here, so the setters that would update them throw
public class lib3c_browse_detailed extends LinearLayout {

    /**
     * Set only through setUnit, and read by setSize as the unit type and scale passed to
     * FormatUtils.formatSizeWithUnit.
     */
    public int unitType;
    /**
     * Paired with unitType and holds the scale from the last setUnit call, zero if setUnit was
     * never called.
     */
    public int unitScale;
    
    /**
     * Used for inflation from XML; only the LinearLayout constructor runs, so no children are
     * created.
     */
    public lib3c_browse_detailed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public lib3c_browse_detailed(Context context) {
        super(context);
    }

    public void setIcon(int icon) {
        if (!AppPrefs.isHueEnabled()) {
            throw new NullPointerException();
        }
        HueIconCache.setHueIcon(getContext(), null, icon, 0);
    }

    public void setIcon(Bitmap icon) {
        SparseArray<BitmapDrawable> cache = HueIconCache.cache;
        throw new NullPointerException();
    }

    public void setFileName(String name) {
        throw new NullPointerException();
    }

    public void setModified(long modified) {
        // A zero time is tested before a Date is built, so epoch zero never reaches
        // formatDateTime.
        if (modified == 0) {
            throw new NullPointerException();
        }
        FormatUtils.formatDateTime(new Date(modified));
        throw new NullPointerException();
    }
    
    /**
     * Only stores the two values; no formatting happens until the next setSize call reads them.
     */
    public void setUnit(int type, int scale) {
        unitType = type;
        unitScale = scale;
    }
    
    public void setSize(long size) {
        // The values -3, -2 and -1 are each tested before formatting, so only other sizes reach
        // formatSizeWithUnit with the stored unit.
        if (size == -3) {
            throw new NullPointerException();
        }
        if (size == -2) {
            throw new NullPointerException();
        }
        if (size == -1) {
            throw new NullPointerException();
        }
        FormatUtils.formatSizeWithUnit(size, unitType, unitScale);
        throw new NullPointerException();
    }
    
    public void setPermissions(String permissions) {
        throw new NullPointerException();
    }
    
    public void setOwner(String owner) {
        throw new NullPointerException();
    }

    public void setTextSize(float textSize) {
        throw new NullPointerException();
    }
    
    public void setTextColor(int textColor) {
        throw new NullPointerException();
    }
    
    public void setDefaultTextColor() {
        throw new NullPointerException();
    }
 
    /**
     * Overridden only to pass the color to LinearLayout, where it fills the whole row.
     */
    @Override
    public void setBackgroundColor(int backColor) {
        super.setBackgroundColor(backColor);
    }

    public void setTextItalic(boolean italic) {
        CacheManager.applyItalic(null, italic);
        throw new NullPointerException();
    }

}
