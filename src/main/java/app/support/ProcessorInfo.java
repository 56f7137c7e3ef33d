/*
 * Caches the JVM's available processor count once, when the class is initialized. Later changes
 * are not seen.
 */
package app.support;

public final class ProcessorInfo {
    public static final int processorCount = Runtime.getRuntime().availableProcessors();

}
