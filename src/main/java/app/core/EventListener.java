/*
 * Callback interface that receives each AppEvent through onEvent.
 */
package app.core;

public interface EventListener {
    void onEvent(AppEvent event);
}
