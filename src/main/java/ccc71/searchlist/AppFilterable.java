package ccc71.searchlist;

/**
 * List that can be filtered by applications type: user, system or both
 */

@SuppressWarnings("EmptyMethod")
public interface AppFilterable {
}
