package app.core;

/**
 * A unique named value marking a state; compared by reference.
 */
public final class TaggedSymbol {
    public final int kind;
    public final String symbol;

    public TaggedSymbol(int kind, String symbol) {
        this.kind = kind;
        this.symbol = symbol;
    }

    @Override
    public String toString() {
        return "<" + symbol + ">";
    }
}
