/*
 * A Dialog subclass with no behaviour of its own, built with a null context.
 */
package app.dialog;

import android.app.Dialog;

// creating empty dialog
public class EmptyDialog extends Dialog {

    protected EmptyDialog() {
        super(null);
    }
}
