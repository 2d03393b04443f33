/*
 * Shows a given message in a bottom sheet that back press and outside touches cannot close. The
 * close text view does nothing until setCloseListener attaches a handler, so the caller's listener
 * has to dismiss the sheet.
 */
package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.elvonia.core.CoreApplication;

import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.screen.LocaleManager;

public class DeviceAlertDialog extends BottomSheetDialog {

    public final Context context;

    public final String message;

    public TextView messageView;

    public TextView closeView;

    public DeviceAlertDialog(Context context, String message) {
        super(context);
        this.context = context;
        this.message = message;
        initViews();
    }

    public final void initViews() {
        setContentView(LayoutRes.device_alert_dialog_view);
        LocaleManager.applySavedLocale(CoreApplication.getCurrentActivity());
        messageView = findViewById(ResourceIds.device_alert_dialog_message_tv);
        closeView = findViewById(ResourceIds.device_alert_dialog_close_tv);
        messageView.setText(message);
        setCancelable(false);
    }

    /**
     * A null listener is ignored and leaves any earlier listener in place.
     */
    public void setCloseListener(View.OnClickListener closeListener) {
        if (closeListener != null) {
            closeView.setOnClickListener(closeListener);
        }
    }
}
