package app.core;

/**
 * Which makePathElements form the platform's class loader has: kind 9 the three-argument one
 * that reports IOExceptions into a list, any other the one-argument one.
 */
public final class SplitLoaderVariant {
    public final int kind;

    public SplitLoaderVariant(int kind) {
        this.kind = kind;
    }
}
