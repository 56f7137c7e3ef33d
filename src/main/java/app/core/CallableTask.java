/*
 * Declares a Callable marker interface with no members of its own, using the raw Callable type.
 */
package app.core;

import java.util.concurrent.Callable;

public interface CallableTask extends Callable {}
