package app.core;

/**
 * A UTF-8 encoder and decoder; AppUtils is the one this app has.
 */
public interface Utf8Support {
}
