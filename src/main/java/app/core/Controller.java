/*
 * Lifecycle contract offering start, stop and release operations.
 */
package app.core;

public interface Controller {

  void start();

  void stop();

  void release();
}
