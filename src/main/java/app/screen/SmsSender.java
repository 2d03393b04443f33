package app.screen;

import android.telephony.SmsManager;

import java.util.ArrayList;

/** Sends SMS messages by queueing them with the system SMS manager. */
public class SmsSender {

    public static void sendSms(String phoneNumber, String message) {
        SmsManager manager = SmsManager.getDefault();
        // No sent or delivery intents are passed, so the outcome is never reported.
        ArrayList<String> parts = manager.divideMessage(message);
        if (parts.size() > 1) {
            manager.sendMultipartTextMessage(phoneNumber, null, parts, null, null);
        } else {
            manager.sendTextMessage(phoneNumber, null, message, null, null);
        }
    }
}
