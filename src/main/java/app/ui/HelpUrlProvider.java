/*
 * Supplies the help address that BaseActivity opens from its help menu item.
 */
package app.ui;

public interface HelpUrlProvider {
    String getHelpUrl();
}
