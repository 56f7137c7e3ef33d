// Stand-in for the activity-ktx result callback (lost name).
package app.support;

public interface ResultHandler {
    void onResult(Object result);
}
