/*
 * AND combination of sub-conditions: isTrue requires every non-null child to be true, and
 * getSummary joins child summaries with the localized AND word.
 */
package lib3c.service.watcher.data.conditions.multi;

import android.content.Context;

import ccc71.resources.StringIds;

import lib3c.service.watcher.data.conditions.lib3c_condition;

public class lib3c_and_conditions extends lib3c_multi_conditions {

    @Override
    public String getName(Context context) {
        return context.getString(StringIds.text_and);
    }

    @Override
    public String getSummary(Context context) {
        StringBuilder sb = new StringBuilder();
        String name = getName(context);
        int nb = conditions == null ? 0 : conditions.length;
        for (int i = 0; i < nb; i++) {
            // Null children are skipped without leaving a gap, so children A, null, B read "A
            // <and> B".
            if (conditions[i] == null) continue;
            if (sb.length() > 0) {
                sb.append(" ");
                sb.append(name);
                sb.append(" ");
            }
            sb.append(conditions[i].getSummary(context));
        }
        return sb.toString();
    }

    @Override
    public boolean isTrue() {
        boolean result = true;
        // An absent or empty list is false, but a list holding only nulls keeps the initial true.
        if (conditions == null || conditions.length == 0) return false;
        for (lib3c_condition condition : conditions) {
            if (condition == null) continue;
            // There is no short-circuit, so every non-null sub-condition's isTrue runs.
            result &= condition.isTrue();
        }
        return result;
    }

}
