package analytics;

import android.content.Context;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The page's "FirebaseAnalytics" object: screen and campaign events logged through Firebase
 * Analytics.
 */
public class AnalyticsBridge {
    public Context context;

    public AnalyticsBridge(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void trackScreen(String eventType, String eventValue, String eventAttribute, String localytics_campaign, String moe_campaign, String campaign_attribute) {
        Bundle params = new Bundle();
        params.putString("event_value", eventValue);
        params.putString("event_attribute", eventAttribute);
        params.putString("localytics_campaign", localytics_campaign);
        params.putString("moe_campaign", moe_campaign);
        params.putString("campaign_attribute", campaign_attribute);
        FirebaseAnalytics.getInstance(context).logEvent(eventType, params);
    }
}
