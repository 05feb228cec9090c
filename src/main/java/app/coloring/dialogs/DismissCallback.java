/*
 * Called when a creation dialog closes or deletes the image it opened on.
 */
package app.coloring.dialogs;

public interface DismissCallback {
    void onClosed();
}
