package app.coloring.dialogs;

/**
 * Callback for the button clicks of the image dialog.
 */
public interface ImageDialogCallback {
    /**
     * Invoked when the drawing button is clicked and images are available.
     */
    void onDrawing();

    /**
     * Invoked when the coloring button is clicked.
     */
    void onColoring();

    /**
     * Invoked when the cancel button is clicked.
     */
    void onCancel();
}
