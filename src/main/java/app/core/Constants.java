/*
 * Holds a zero constant; class initialization also touches StaticHolder.INSTANCE.
 */
package app.core;

public abstract class Constants {

    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
        StaticHolder instance = StaticHolder.INSTANCE;
    }

}
