package app.ui;

/**
 * Implemented by classes that supply the group their searches are kept under.
 */
public interface TitleProvider {
    String getSearchGroup();
}
