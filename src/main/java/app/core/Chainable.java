/*
 * A chain element that reports its successor and can be linked to another element.
 */
package app.core;

public interface Chainable
{
    Chainable next();
    void link(final Chainable other);
}
