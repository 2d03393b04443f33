/*
 * Builds an alert dialog around a custom inflated layout. It uses the static context both as the
 * dialog's owner and as the source of the layout inflater, so that context must be set first, for
 * example through BaseDialog.setContext. The title, message and two button views are kept in
 * public fields for callers to fill in. The dialog can be cancelled, including by a touch outside
 * it.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Date;

import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StyleRes;

public class CurveAlertDialog extends AlertDialog {

    public static boolean shown = false;
    public static Date lastShown = new Date();
    public static CurveAlertDialog instance = null;

    public final static String tag = CurveAlertDialog.class.getSimpleName();
    public static Date startTime = new Date();

    public View view;
    public TextView titleView;
    public TextView messageView;
    public Button positiveButton;
    public Button negativeButton;

    public static int counter = 1;
    public static Context context;


    /**
     * Reads the static context at the moment of construction, so construction fails if no context
     * has been set yet.
     */
    public CurveAlertDialog() {
        super(context, StyleRes.MyDialogTheme);
        initViews(context);
    }

    public final void initViews(Context c) {
        // set view
        LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and attached only through setView below. The findViewById
        // lookups that follow give null for any id the layout lacks.
        view = inflater.inflate(LayoutRes.curve_layout, null);
        positiveButton = view.findViewById(ResourceIds.btn_positive);
        negativeButton = view.findViewById(ResourceIds.btn_negative);
        messageView = view.findViewById(ResourceIds.alert_message);
        titleView = view.findViewById(ResourceIds.alert_title);
        setCancelable(true);
        setView(view);
        setCanceledOnTouchOutside(true);
    }
}
