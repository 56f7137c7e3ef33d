/*
 * Base for the app's accessibility services, with helpers for locating UI nodes. findNodeByText
 * looks a label up among the settings app's string resources and returns the first node whose text
 * equals it. findChildByViewId matches a direct child by the end of its view id, and addNode adds
 * a node to a list only when it is not null.
 */
package lib3c.services;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.annotation.RequiresApi;

import java.util.List;

public abstract class accessibility_service extends AccessibilityService {
    public AccessibilityNodeInfo findNodeByText(Context ctx, AccessibilityNodeInfo root, String text) {
        // found starts as the raw text, so when the settings app has no string of that name the
        // text itself is searched for.
        String found = text;
        try {
            // look up the label as translated by the system settings app
            Context ctx2 = ctx.createPackageContext("com.android.settings", Context.CONTEXT_IGNORE_SECURITY);
            Resources res = ctx2.getResources();
            int res_id = res.getIdentifier(text, "string", "com.android.settings");
            if (res_id != 0) {
                found = res.getString(res_id);
            }
            if (found.length() != 0) {
                // The platform search can return nodes that merely contain the text, so the loop
                // keeps only an exact, case-insensitive match.
                List<AccessibilityNodeInfo> children = root.findAccessibilityNodeInfosByText(found);
                if (children != null) {
                    for (AccessibilityNodeInfo child : children) {
                        CharSequence v = child.getText();
                        if (!TextUtils.isEmpty(v)) {
                            String sv = v.toString();
                            if (sv.equalsIgnoreCase(found)) {
                                Log.e("3c.services", "Accessibility: Found node for " + text + " / " + found);
                                return child;
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            // Any failure, including a missing settings package or a null root, is logged and ends
            // in null.
            Log.e("3c.services", "Accessibility: Cannot get node for " + text + " / " + found, e);
        }
        Log.e("3c.services", "Accessibility: Did not find node for " + text + " / " + found);
        return null;
    }

    @Override
    public void onInterrupt() {
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public AccessibilityNodeInfo findChildByViewId(AccessibilityNodeInfo root, String viewId) {
        if (root == null) return null;
        int nb = root.getChildCount();
        // Only direct children are checked; "com.x:id/save" matches viewId "id/save", and a short
        // viewId like "save" also matches longer ids such as "id/autosave".
        for (int i = 0; i < nb; i++) {
            AccessibilityNodeInfo child = root.getChild(i);
            if (child != null) {
                String resourceName = child.getViewIdResourceName();
                if (resourceName != null && resourceName.endsWith(viewId))
                    return child;
            }
        }
        return null;
    }

    public void addNode(List<AccessibilityNodeInfo> nodes, AccessibilityNodeInfo node) {
        if (node != null) nodes.add(node);
    }
}
