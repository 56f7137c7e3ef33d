/*
 * Three callbacks that each receive a HashMap of values; onBindView also gets a Context and the
 * View.
 */
package app.core;

import android.content.Context;
import android.view.View;

import java.util.HashMap;

public interface ViewCallback {
    void onPrepare(HashMap values);

    void onBindView(HashMap values, Context context, View view);

    void onFinish(HashMap values);
}
