/*
 * Shows a dialog-style screen whose image, title and body come from the intent extras
 * notification_title_image, notification_title_text and notification_context_text, and finishes
 * when its close button is tapped. A missing image extra passes resource id 0, and missing text
 * extras leave the text views empty.
 */
package com.elvonia.core.notify;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import app.screen.LocaleManager;

import app.ids.LayoutRes;
import app.ids.ResourceIds;

public class NotifyActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the saved locale to this activity before its layout is inflated.
        LocaleManager.applySavedLocale(this);
        setContentView(LayoutRes.notify_dialog_layout);

        ImageView logoImageView =  findViewById(ResourceIds.notification_title_image);
        logoImageView.setImageResource(getIntent().getIntExtra("notification_title_image",0));

        TextView titleTextView = findViewById(ResourceIds.notification_title_text);
        titleTextView.setText(getIntent().getStringExtra("notification_title_text"));

        TextView contextTextView = findViewById(ResourceIds.notification_context_text);
        contextTextView.setText(getIntent().getStringExtra("notification_context_text"));

        // Lets a body longer than the text view scroll inside it.
        contextTextView.setMovementMethod(new ScrollingMovementMethod());

        View closeButton = findViewById(ResourceIds.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
