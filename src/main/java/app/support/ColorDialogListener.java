/*
 * Listens to a ColorPickerDialog, and mode decides what a selected colour does. Mode 0 reports the
 * colour to the dialog's selection listener and closes the dialog. Any other mode makes the colour
 * the new starting colour of the picker and preview and keeps the dialog open.
 */
package app.support;

public final class ColorDialogListener implements ColorPickerDialog.ColorChangeListener, ColorPickerDialog.ColorSelectionListener {
    public final ColorPickerDialog dialog;
    public final int mode;

    @Override
    public final void onSelected(final int color) {
        // In mode 0, a dialog without a selection listener is still dismissed, so the colour is
        // dropped.
        switch (mode) {
            case 0:
                if (this.dialog.selectionListener != null) {
                    this.dialog.selectionListener.onSelected(color);
                }
                this.dialog.dismiss();
                return;
            default:
                this.dialog.pickerView.setInitialColor(color);
                this.dialog.previewView.setInitialColor(color);
                this.dialog.setColor(color, false);
                return;
        }
    }

    public ColorDialogListener(ColorPickerDialog colorPickerDialog, int i) {
        mode = i;
        dialog = colorPickerDialog;
    }
}
