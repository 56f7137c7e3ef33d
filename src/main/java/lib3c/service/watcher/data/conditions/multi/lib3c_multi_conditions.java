/*
 * Shared storage for combined conditions. The children live in the conditions array and are stored
 * as one payload by encoding each child's full toString form with CommonUtils.encodeBase64 and
 * joining the pieces with '^'. fromData splits on '^', decodes every piece and rebuilds it through
 * lib3c_condition.fromString, so nesting works because each child carries its own class name.
 * onApp and onBattery are true when any non-null child reports them.
 */
package lib3c.service.watcher.data.conditions.multi;

import app.util.CommonUtils;
import ccc71.util.FileUtils;

import java.io.UnsupportedEncodingException;

import lib3c.service.watcher.data.conditions.lib3c_condition;

public abstract class lib3c_multi_conditions extends lib3c_condition {
    public lib3c_condition[] conditions;

    @Override
    public void fromData(String data) {
        // A null or empty payload leaves conditions as it was instead of clearing it.
        if (data != null && data.length() != 0) {
            String[] encoded_conditions = FileUtils.split2(data, '^');
            int count = encoded_conditions.length;
            conditions = new lib3c_condition[count];
            int i = 0;
            for (String chunk : encoded_conditions) {
                // A chunk that fails to parse becomes a null entry, which the other methods skip.
                conditions[i++] = lib3c_condition.fromString(new String(CommonUtils.decodeBase64(chunk, 0)));
            }
        }
    }

    @Override
    public boolean onApp() {
        if (conditions != null) {
            for (lib3c_condition condition : conditions) {
                if (condition != null && condition.onApp())
                    return true;
            }
        }
        return false;
    }

    @Override
    public boolean onBattery() {
        if (conditions != null) {
            for (lib3c_condition condition : conditions) {
                if (condition != null && condition.onBattery())
                    return true;
            }
        }
        return false;
    }

    @Override
    public String toData() {
        StringBuilder sb = new StringBuilder();
        if (conditions != null) {
            int count = conditions.length;
            for (int i = 0; i < count; i++) {
                // Null entries are dropped, so they do not survive a round trip and child
                // positions can shift.
                if (conditions[i] == null) continue;
                String encoded_condition = null;
                byte[] bytes = conditions[i].toString().getBytes();
                try {
                    encoded_condition = new String(CommonUtils.encodeBase64(bytes, 0), "US-ASCII");
                }
                catch (UnsupportedEncodingException e) {
                    throw new AssertionError(e);
                }
                if (sb.length() != 0)
                    sb.append("^");
                sb.append(encoded_condition);
            }
        }
        return sb.toString();
    }
}
