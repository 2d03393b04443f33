/*
 * Shows a dialog that explains one permission group, filling a fixed layout with the group's name,
 * icon and message. The accept control dismisses the dialog and then notifies an optional
 * listener. The "not now" control only dismisses it. The listener can be set at any time before
 * the click, because it is read only when accept is pressed.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvonia.core.CoreApplication;

import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.permission.PermissionGroup;
import app.screen.LocaleManager;

public class PermissionDialog extends Dialog {

    public final Activity activity;
    public final PermissionGroup permission;
    public PermissionListener listener;

    public PermissionDialog(Activity context, PermissionGroup permission) {
        super(context, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        this.activity = context;
        this.permission = permission;
        initViews();
    }

    public final void initViews() {
        // The no-title window feature must be requested before setContentView, or the window
        // rejects the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutRes.permission_request_dialog);
        // Applies the saved locale to whatever activity CoreApplication reports as current, which
        // can differ from the activity this dialog was built with.
        LocaleManager.applySavedLocale(CoreApplication.getCurrentActivity());
        ImageView imageView = findViewById(ResourceIds.permission_dialog_image);
        TextView infoTextView = findViewById(ResourceIds.permission_dialog_text);
        TextView titleTextView = findViewById(ResourceIds.permission_dialog_title);
        Button acceptBtn = findViewById(ResourceIds.permission_dialog_accept);
        TextView notNow = findViewById(ResourceIds.permission_dialog_notnow);

        titleTextView.setText(permission.getName().toUpperCase());
        imageView.setImageDrawable(this.activity.getDrawable(permission.getIcon()));
        infoTextView.setText(this.permission.getMessage());
        acceptBtn.setOnClickListener(this::onAcceptClicked);
        notNow.setOnClickListener(this::onNotNowClicked);
    }

    private void onAcceptClicked(View view) {
        // Dismisses first, so the listener runs after the dialog is gone. With no listener set,
        // accepting behaves exactly like "not now".
        this.dismiss();
        if(listener != null) {
            listener.onAccept();
        }
    }

    private void onNotNowClicked(View view) {
        this.dismiss();
    }

    public void setListener(PermissionListener listener) {
        this.listener = listener;
    }

    public interface PermissionListener {
        void onAccept();
    }
}
