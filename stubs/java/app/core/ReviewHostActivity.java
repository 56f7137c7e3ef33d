// Stand-in for Play Core / Play services tasks (not served): activity hosting the in-app review.
package app.core;

public class ReviewHostActivity extends android.app.Activity {
}
