/*
 * Keeps one static Context for dialogs and passes the same Context to CurveAlertDialog, whose
 * no-argument constructor builds from that static field.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;

public class BaseDialog extends Dialog {
    public static boolean flag = false;
    public static Context context;

    public final static String tag = CurveAlertDialog.class.getSimpleName();

    public static void setContext(Context c) {
        context = c;
        CurveAlertDialog.context = c;
    }

    protected BaseDialog() {
        super(null);
    }
}
