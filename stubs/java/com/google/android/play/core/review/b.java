// Stand-in for the Play Core review manager (not served): the review flow never starts.
package com.google.android.play.core.review;

import android.app.Activity;

import app.core.ValueType;

public abstract class b {
    public abstract ValueType a(Activity activity, ReviewInfo info);
}
