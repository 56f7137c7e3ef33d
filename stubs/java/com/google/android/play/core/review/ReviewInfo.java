// Stand-in for Play Core review (not served).
package com.google.android.play.core.review;

public abstract class ReviewInfo {
}
