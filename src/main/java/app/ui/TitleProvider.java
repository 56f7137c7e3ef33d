package app.ui;

/**
 * Implemented by classes that supply their own title text.
 */
public interface TitleProvider {
    String getTitle();
}
