/*
 * Fixes Source's item type to SourceEntry, so implementers need no type argument.
 */
package app.support;

public interface EntrySource extends Source<SourceEntry> {
}
