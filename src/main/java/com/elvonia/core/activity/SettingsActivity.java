/*
 * Settings screen whose rows trigger maintenance actions: forcing a background sync, clearing
 * caches and reloading the browser shell, rebuilding the mail database on a worker thread,
 * toggling a logging flag, and editing the download thread count or an SD card path through
 * dialogs. onCreate binds each row to its handler and seeds the log switch from the stored
 * "enablelog" preference. State is shared through singletons: the preference and config stores,
 * the app controller, and the progress dialog manager, whose dialog field is cleared in both
 * onCreate and onDestroy.
 */
package com.elvonia.core.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import app.bootstrap.AppController;

import app.core.AppContext;

import app.config.AppConfig;
import app.config.DownloadQueue;
import app.config.StringUtils;

import app.content.ContentQueries;

import app.dialog.ProgressDialogManager2;

import app.ids.LayoutRes;
import app.ids.ResourceIds;
import app.ids.StringRes;
import app.ids.StyleRes;

import app.screen.AppUtils;

import com.elvonia.core.CoreApplication;
import com.elvonia.core.webshell.BrowserShell;

public class SettingsActivity extends Activity  {
	
	/**
	 * Set in onCreate and reset in onDestroy only when it still refers to the instance being
	 * destroyed, so an older instance's teardown cannot wipe a newer one.
	 */
	public static Activity currentActivity=null;
	public TextView forceSyncText,clearCacheText,mailDatabaseText,enableLogText,setSdcardPathText,maxThreadsText;
	public Switch enableLogSwitch;
	
	public String tag = SettingsActivity.class.getSimpleName();
	/**
	 * Custom dialog for the SD card path. It is kept so showSdcardPathDialog can refuse to open a
	 * second copy while one is showing, and so the button handlers can dismiss it through
	 * getDialog.
	 */
	public Dialog dialog;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.settings);
		currentActivity = this;
		
		forceSyncText = findViewById(ResourceIds.text_force_sync);
		clearCacheText = findViewById(ResourceIds.text_clear_cache);
		mailDatabaseText = findViewById(ResourceIds.text_mail_database);
		enableLogText = findViewById(ResourceIds.text_enable_log);
		setSdcardPathText = findViewById(ResourceIds.text_set_sdcard_path);
		maxThreadsText = findViewById(ResourceIds.set_max_threads);
		ImageView sdcardImage = findViewById(ResourceIds.img_sdcard);
		enableLogSwitch = findViewById(ResourceIds.enablelog);
		// Drops any dialog the shared progress manager still holds, before resetMailDatabase binds
		// it to this activity.
		ProgressDialogManager2.getInstance().dialog = null;

		
		forceSyncText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				forceSync();
				
			}
		});
		
		clearCacheText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				clearCache();
				
			}
		});
		mailDatabaseText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				resetMailDatabase();
				
			}
		});
		
		enableLogText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				toggleEnableLog();
				
			}
		});
		
		// The switch and the row tap both write the preference. Tapping the row flips the switch
		// in code, and that also fires this listener, so the same value is written twice.
		enableLogSwitch.setOnCheckedChangeListener((button,checked) -> onEnableLogChanged(button,checked));
		
		setSdcardPathText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showSdcardPathDialog();
				
			}
		});
		
		maxThreadsText.setOnClickListener(x->onMaxThreadsClick(x));
		
		// The flag is stored as text. A missing or empty value, or any text that
		// Boolean.parseBoolean does not read as true, leaves the switch as the layout set it.
		String enableLogflag = AppContext.getInstance().getPreferences().get("enablelog");
		if (!StringUtils.isEmpty(enableLogflag) && Boolean.parseBoolean(enableLogflag)) {
			enableLogSwitch.setChecked(true);
		} 		 
		
		// The SD card path row and its icon are made visible only when the configured client name
		// matches one specific name, compared without regard to case.
		if (AppConfig.getInstance().getString2("client_name").toLowerCase().equalsIgnoreCase("ExampleClient")) { 
			setSdcardPathText.setVisibility(View.VISIBLE);
			sdcardImage.setVisibility(View.VISIBLE);
		}
	}
	
	/*
	 * Called when the max threads row is clicked.
	 */
	private void onMaxThreadsClick(View v) {
		showMaxThreadsDialog();
	}


	/**
	 * Runs on every change of the switch, whether from a user tap or from the setChecked calls in
	 * onCreate and toggleEnableLog.
	 */
	private void onEnableLogChanged(CompoundButton arg0, boolean checked) {
		if (checked)
			enableLog();
		else
			disableLog();
	}
	
	/**
	 * Because setChecked triggers onEnableLogChanged, the explicit enable or disable call in each
	 * branch repeats the same preference write.
	 */
	public void toggleEnableLog() {
		if(enableLogSwitch.isChecked()) {
			enableLogSwitch.setChecked(false);
			disableLog();
		} else {
			enableLogSwitch.setChecked(true);
			enableLog();			
		}
	}
	public void clearCache() {
		// Saves the browser shell's default URL, built with the current URL parameters, as the
		// stored default before the caches are cleared. The shell is reached through two static
		// lookups, here and through CoreApplication.getCurrentActivity below. Each cast needs that
		// activity to be a BrowserShell.
		final String url = ((BrowserShell)BrowserShell.getBorwserShellActivity()).getDefaultURL(AppUtils.getUrlParams());
		AppContext.getInstance().getPreferences().setDefaultUrl(url);		
		AppController.getInstance().clearCaches();
		((BrowserShell) CoreApplication.getCurrentActivity()).getWebview().clearCache(true);
		ContentQueries.deleteCacheEntry("");		
		
		((BrowserShell) CoreApplication.getCurrentActivity()).getWebview().invalidate();		 
		((BrowserShell)CoreApplication.getCurrentActivity()).loadUrl();
		
		// The settings screen closes after the web view reload has been started.
		this.finish();
	}
	public void disableLog() {
	 AppContext.getInstance().getPreferences().put("enablelog", "false");
	}
	
	public void enableLog() {
	 AppContext.getInstance().getPreferences().put("enablelog", "true");
	}
	
	public void forceSync() {
		Toast.makeText(CoreApplication.getAppContext(),"Starting force sync", Toast.LENGTH_SHORT).show();
		// Both flags are set before the background service is started.
		AppContext.getInstance().getPreferences().put("user_force_sync", "true");
		AppController.getInstance().setUpdateRequired(true);
		AppController.getInstance().startBackgroundService();
	}
	
	public void resetMailDatabase() {
		try {
			// The shared progress manager is bound to this activity so that the progress dialog
			// appears over the settings screen.
			ProgressDialogManager2.getInstance().setActivity(SettingsActivity.this);
			/*
			 * Do the job on a separate thread and dismiss the progress dialog after the task is completed.
			 */
			ProgressDialogManager2.getInstance().showOnUiThread("");
			// The database work runs off the UI thread, and the manager moves the dismiss back
			// onto the UI thread. The surrounding try only covers setup and starting the thread,
			// not exceptions thrown inside run.
			new Thread(new Runnable(){

				@Override
				public void run() {
					DownloadQueue.mailDatabase(false);
					ProgressDialogManager2.getInstance().dismissOnUiThread();
				}
				
			}).start();

		}
		catch (
				
				Exception e) {
			// The log line is prefixed with the class name.
			AppContext.getInstance().getLogger().log(tag + " maildatabase " + e.getMessage());
		}
	}
	
	/**
	 * Accepts an edit only when the whole resulting text parses as an integer between min and max
	 * inclusive. The bounds may be given in either order.
	 */
	public class RangeInputFilter implements InputFilter {
		public int min;
		public int max;

		public RangeInputFilter(final int min, final int max) {
			this.min = min;
			this.max = max;
		}

		public final boolean isInRange(int a, int b, int c) {
			// Checks c against the interval between a and b, whichever is larger. For example, (1,
			// 5, 3) and (5, 1, 3) both give true, and (1, 5, 6) gives false.
			return b > a ? c >= a && c <= b : c >= b && c <= a;
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
		                           Spanned dest, int dstart, int dend) {
			try {
				// Builds the text as it would be after the edit and accepts only a
				// number in range. With (1, 5) on an empty field, "3" is kept, while "0" or "7" is
				// replaced by "" and so rejected. Non-numeric text also lands on the "" return.
				final int newVal = Integer.parseInt(dest.subSequence(0, dstart).toString()
						+ source.subSequence(start, end).toString()
						+ dest.subSequence(dend, dest.length()).toString());
				if (isInRange(min, max, newVal)) {
					// Returning null tells the framework to keep the inserted text unchanged.
					return null;
				}
			} catch (final NumberFormatException nfe) { }
			return "";
		}
	}


	public void showMaxThreadsDialog() {
		try{
		    AlertDialog.Builder alert = new AlertDialog.Builder(this);

		    alert.setTitle(getResources().getString(StringRes.max_thread_msg));
		    final EditText input = new EditText(this);
		    // The length filter caps the field at one character and the range filter admits only 1
		    // through 5. A deletion still goes through, because the filter's "" only replaces
		    // inserted text. The field can therefore end up empty, which the OK handler checks
		    // for.
		    input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1), new RangeInputFilter(1, 5)});
		    String maxDownloadThread = AppConfig.getInstance().getString2("downloadmaxthread");
		    input.setText(maxDownloadThread);
		    input.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
		    input.setInputType(InputType.TYPE_CLASS_NUMBER);
		    alert.setView(input);
		    input.setGravity(Gravity.CENTER);

		    alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {

		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		                if(input.getText() != null) {
		                	String enteredValue = input.getText().toString();
		                	// Empty text closes the dialog without saving anything.
		                	if (enteredValue.length() <= 0)
		                		return;
		                	
		                	int value = Integer.parseInt(enteredValue);
		                	
		                	if(value > 5) 
		                		return;
		                	// The same value is stored as both maximum and minimum, in the config
		                	// and in preferences; entering 3 sets all four entries to 3. The
		                	// session user's groups are then refreshed and the background service
		                	// is started.
		                	AppConfig.getInstance().put( "downloadmaxthread", enteredValue);
		                	AppConfig.getInstance().put( "downloadminthread", enteredValue);
		                	AppContext.getInstance().getPreferences().put("downloadmaxthread", enteredValue);
		                	AppContext.getInstance().getPreferences().put("downloadminthread", enteredValue);
		                	AppController.getInstance().updateCurrentUserGroups(AppContext.getInstance().getSession().getUserId());
		                	AppController.getInstance().startBackgroundService();
		                }
		            }
		        });

		    alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int whichButton) {
		            dialog.cancel();
		        }
		    });

		    alert.show();
		}
		catch(Exception e){
			e.getMessage();
		}
	}
	
	public void showSdcardPathDialog() {
		// Prevents a second path dialog from opening while one is already showing.
		if(dialog != null && dialog.isShowing())
			return;
		dialog = new Dialog(this, StyleRes.AppTheme);
		dialog.setContentView(LayoutRes.setting_dialog);
		// The layout's password input is reused as a plain text field for the path.
		final EditText input = (EditText) dialog.findViewById(ResourceIds.settingsView_password_input);
		TextView acceptButton = (TextView)dialog.findViewById(ResourceIds.setting_dialog_accept);
		TextView cancelButton = (TextView)dialog.findViewById(ResourceIds.setting_dialog_cancel);
		TextView hintText = (TextView)dialog.findViewById(ResourceIds.dialog_hint);
		TextView titleText = (TextView)dialog.findViewById(ResourceIds.dialog_title);
		
		input.setInputType(InputType.TYPE_CLASS_TEXT);

		titleText.setText("Set SDCARD Path");
		hintText.setText("please provide sdcard path\n"+" ex: /storage/sdcard0, /mnt/sdcard1, /mnt/extSdCard ");
		
		acceptButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(input.getText() != null) {
					String enteredValue = input.getText().toString();
					if (enteredValue.length() <= 0)
						return;
					String sdcardPathValue = StringUtils.sanitize(enteredValue);
					// One trailing slash is removed, so "/mnt/sdcard1/" becomes "/mnt/sdcard1". A
					// doubled slash keeps one, because the cut is made at the last slash.
					if (sdcardPathValue.endsWith("/"))
						sdcardPathValue = sdcardPathValue.substring(0, sdcardPathValue.lastIndexOf("/")); 
					AppContext.getInstance().getPreferences().put("sdcarddocumentroot", sdcardPathValue);		
					
					AppContext.getInstance().getLogger().log("sdcarddocumentroot"+sdcardPathValue);
                }
				// Empty input has already returned above, which leaves the dialog open. Any other
				// input is saved and the dialog is dismissed.
				if(getDialog(SettingsActivity.this) != null && getDialog(SettingsActivity.this).isShowing())
					getDialog(SettingsActivity.this).dismiss();
				
			}
		});
		
		cancelButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(getDialog(SettingsActivity.this) != null && getDialog(SettingsActivity.this).isShowing())
					getDialog(SettingsActivity.this).dismiss();
			}
		});
		
		dialog.show();
	}
	
	/**
	 * Static accessor for the dialog field, used by the dialog's button handlers.
	 */
	public static Dialog getDialog(SettingsActivity activity) {
		return activity.dialog;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared progress manager's dialog reference, which resetMailDatabase had tied
		// to this activity.
		ProgressDialogManager2.getInstance().dialog = null;
		if (currentActivity == this)
			currentActivity = null;
	}
}
