/*
 * Declares an empty interface with no methods.
 */
package apps;

public interface Listener
{
}
