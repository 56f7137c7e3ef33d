/*
 * Callback interface with one method that receives a ValueEvent.
 */
package app.support;

public interface ResultCallback3 extends BaseListener {
  void handle(ValueEvent event);
}
