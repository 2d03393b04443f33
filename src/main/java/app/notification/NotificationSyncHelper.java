package app.notification;

import app.bootstrap.AppController;
import app.config.AppConfig;
import app.config.AppConstants;
import app.config.DownloadQueue;
import app.config.HttpClient;
import app.config.HttpResponse;
import app.config.StringUtils;
import app.db.DatabaseHelper2;
import app.db.DatabaseManager;
import app.content.ContentQueries;
import app.content.NotificationStore;
import app.core.AppContext;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import app.util.HtmlUtils;

import app.rating.RateAppHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationSyncHelper{
	public final static String TAG="n";

	public static String extractImageUrl(String notificationBody){
		String urlString="";
		try{
			Element document=Jsoup.parse(notificationBody).select("img").first();
			if(document!=null){
				urlString=document.attr("src");
			}
			if(urlString!=null && urlString.length()>0 && urlString.startsWith("http")==false){
				urlString="http:"+urlString;
			}
		}catch(Exception e){
			AppContext.getInstance().getLogger().logError("Error fetching the image url "+e.getMessage());
		}
		return urlString;
	}

	public static void handleNotifCommands(String nid,String notificationBody,String uid){
		try{
			Element doc=Jsoup.parse(notificationBody);
			if(doc==null){
				return;
			}
			ArrayList<Element> allP=doc.select("p");
			if(allP==null){
				return;
			}
			for(Element notificationIm:allP){

				// A null paragraph ends all processing, including any paragraphs after it.
				if(notificationIm==null){
					return;
				}
				String notificationMsg=notificationIm.toString();
				// Removing p tag.
				if(notificationMsg.startsWith("<p>")){
					notificationMsg=notificationIm.toString().replace("<p>","").replace("</p>","");
				}
				// This normalises the text before matching. For example, " Force Sync&nbsp;"
				// becomes "ForceSync", which matches FORCESYNC case-insensitively.
				notificationMsg=notificationMsg.trim().replace(" ","").replace("&nbsp;","");
				String isAppMinimized=AppContext.getInstance().getPreferences().getString("isAppMinimized");
				// When the app is minimized, this also launches it and stores the push type. The
				// switch below still runs its RATEAPP case as well.
				if(notificationMsg.equalsIgnoreCase("rateapp") && isAppMinimized.equalsIgnoreCase("true")){
					String pushType=notificationMsg.toUpperCase();
					AppController.launchApp();
					AppContext.getInstance().getPreferences().putString("notification_data",pushType);
				}
				switch(notificationMsg.toUpperCase()){
					case "CLEARDATA":
						AppController.getInstance().deleteDatabase();
						break;
					case "FORCESYNC":
						AppController.getInstance().startBackgroundJob();
						break;
					case "LOGOFF":
						AppController.getInstance().logOffUser();
						break;
					case "UNBLOCKUSER":
						AppController.getInstance().unblockUser(uid);
						break;
					case "BLOCKUSER":
						AppController.getInstance().blockUser(uid);
						break;
					case "UPLOADVVH":
						ViewHistoryUploader.upload(uid);
						break;
					case "MAILDB":
						DownloadQueue.mailDatabase(true);
						break;
					case "SYNCDB":
					case "SWAPDB":
						Thread downloadDB=new Thread(() -> syncDatabase(nid,uid));
						downloadDB.start();
						// The thread deletes the notification itself once the database sync
						// finishes. The continue skips the immediate delete below, so the server
						// copy stays until that work is done.
						continue;
					case "RATEAPP":
						Thread rateAppThread=new Thread(() -> rateAppNotification(nid,uid));
						rateAppThread.start();
						// As with SYNCDB, the rate prompt thread deletes the notification after
						// showing the prompt, so the shared delete below is skipped.
						continue;
					default:
						// Not a command: the notification stays on the server.
						continue;
				}
				// This is reached only by the commands that end in break. Each one deletes the
				// notification right after it runs, on this same thread.
				deleteNotificationInAdmin(nid,uid);
			}

		}catch(Exception e){
			AppContext.getInstance().getLogger().logError("checkForNotifCommands "+e.getMessage());
		}
	}

	public static void deleteUserNotification(String objectId,String uid){
		try{
			DatabaseHelper2.delete("usernotification","object_id = ? and uid = ?",new String[]{objectId,uid});
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	public static void deleteNotificationInAdmin(String nid,String uid){
		try{
			// Ids starting with "fcm" are never sent to the server and are never removed locally
			// here.
			if(!nid.startsWith("fcm")){
				JSONObject deleteNotificationJson=new JSONObject();
				deleteNotificationJson.put("nid",nid);
				deleteNotificationJson.put("uid",uid);
				HttpClient deleteNotificationHttpClient=new HttpClient();
				HttpResponse deleteNotificationHttpResponse=deleteNotificationHttpClient.delete(AppConstants.Urls.deleteNotificationUrl+"&nid="+nid+"&uid="+uid,deleteNotificationJson.toString());
				// The local row is removed only after the server confirms the delete.
				if(deleteNotificationHttpResponse.getStatusCode()==HttpResponse.SUCCESS_CODE){
					deleteUserNotification(nid,uid);
				}else{
					AppContext.getInstance().getLogger().logError(TAG+" deleteNotificationInAdmin "+deleteNotificationHttpResponse.getStatusCode());
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public static void syncNotifications(){
		// Pending shown FCM entries are flushed first, even when no uid is set.
		updateShownFcmNotifications();
		String uid=AppContext.getInstance().getPreferences().getUserId();
		if(uid.length()<=0){
			return;
		}
		fetchNotificationsFromServer(uid);
	}

	public static void fetchNotificationsFromServer(String uid){
		try{
			HttpClient httpClient=new HttpClient();
			if(uid==null || uid.length()<=0){
				AppContext.getInstance().getLogger().logError(TAG+"\n SyncNotification UID is not set ");
				return;
			}
			String ts=NotificationStore.getLastNotificationTime(uid);
			if(ts==null || ts.length()==0){
				// With no stored timestamp, "0" asks the server for every notification.
				ts="0";
			}
			String notificationurl=AppConstants.Urls.notificationsUrl+"&ts="+ts+"&type=general&uid="+uid+"&requestfrom=syncservice";
			HttpResponse httpResponse=httpClient.get(notificationurl);
			if(httpResponse.getStatusCode()==200 && httpResponse.getBody()!=null){
				String notificationObj=httpResponse.getBody();
				JSONArray jsonArray=new JSONArray(notificationObj);
				if(jsonArray.length()<=0){
					return;
				}
				// Items run from the last index to the first. The saved timestamp is overwritten
				// on each saved item, so the one at index 0 sets the final value.
				for(int i=jsonArray.length()-1;i>=0;i--){
					if(AppConstants.AppState.stopSync){
						return;
					}
					try{
						JSONObject json=jsonArray.getJSONObject(i);
						if(json!=null){
							if(json.has("nid") && !json.isNull("nid")){
								String nid=json.getString("nid");
								String isNotifShown=ContentQueries.isNotificationShown(uid,nid);

								try{
									// If the stored copy's servertime equals the incoming modified
									// value, the item counts as already shown and does not notify
									// again. If there is no stored copy or parsing fails, the flag
									// from the database is kept.
									long modifiedInNotif=Long.parseLong(json.getString("modified"));
									JSONObject myNotificationObj=new JSONObject(ContentQueries.getUserNotification(uid,nid));
									JSONArray notificationArray=myNotificationObj.getJSONArray("notification");
									if(notificationArray.length()>0){
										long servertimeInNotif=Long.parseLong(notificationArray.getJSONObject(0).getString("servertime"));
										if(modifiedInNotif==servertimeInNotif){
											isNotifShown="1";
										}
									}
								}catch(Exception e){
									e.printStackTrace();
								}
								// Only a successful save leads to commands, display and advancing
								// the timestamp.
								if(ContentQueries.addOrUpdateUserNotification(uid,nid,json.toString(),json.getString("modified"),isNotifShown)){
									if(AppConstants.AppState.stopSync){
										return;
									}
									String title=json.getString("title").replace("&nbsp;"," ");
									String type=json.getString("c_type");
									AppConfig.getInstance().getString2("LOCALDOMAIN");
									String imgUrl="";
									String subTitle="";
									String fullDescription=json.has("description")?json.getString("description"):"";
									if(fullDescription!=null && fullDescription.length()>0){
										subTitle=HtmlUtils.toPlainText(fullDescription);
										subTitle=subTitle.trim();
										if(type.equalsIgnoreCase("popup")){
											subTitle="";
										}
									}
									if(fullDescription!=null && fullDescription.length()>0){
										// Commands run even for notifications already marked
										// shown.
										handleNotifCommands(json.getString("nid"),fullDescription,uid);
										imgUrl=extractImageUrl(fullDescription);
									}

									if(!isNotifShown.equals("1")){
										if(imgUrl!=null && imgUrl.length()>0){
											AppContext.getInstance().getNotifier().showImageNotification(title,json.toString(),imgUrl,subTitle);
										}else{
											AppContext.getInstance().getNotifier().showNotification(title,json.toString(),subTitle);
										}
									}
									// Advancing this means the next fetch asks only for items
									// after this modified value. A stop mid-loop keeps the last
									// processed value.
									NotificationStore.saveLastModified(uid,json.getString("modified"));
								}
							}
						}
					}catch(Exception e){
						AppContext.getInstance().getLogger().logError(TAG+"\n Notification object is not proper = "+e.getMessage());
					}
				}
			}
		}catch(Exception e){
			AppContext.getInstance().getLogger().logError(TAG+"\n getNotificationFromServer = "+e.getMessage());
		}

	}

	public static void syncDatabase(String nid,String uid){
		DatabaseManager.getInstance().forceUpdateDatabase();
		deleteNotificationInAdmin(nid,uid);
	}

	public static void rateAppNotification(String nid,String uid){
		RateAppHelper rateAppHelper=new RateAppHelper();
		rateAppHelper.showRatePrompt();
		deleteNotificationInAdmin(nid,uid);
	}
	public static void saveNotificationsFromPreference(){
		try{
			String fcmNotification=AppContext.getInstance().getPreferences().getString("fcmNotification");
			String currentUid=AppContext.getInstance().getPreferences().getUserId();
			if(!StringUtils.isEmpty(fcmNotification) && !fcmNotification.equals("[]")){
				JSONArray jsonArray=new JSONArray(fcmNotification);
				for(int i=0;i<jsonArray.length();i++){
					try{
						JSONObject json=jsonArray.getJSONObject(i);
						String modifiedTime;
						if(json.has("modified")){
							modifiedTime=json.getString("modified");
						}else{
							// Without a modified value, the current time in epoch seconds is used.
							// For example, 1700000000123 ms gives "1700000000".
							modifiedTime=String.valueOf(System.currentTimeMillis()/1000);
						}
						ContentQueries.addOrUpdateUserNotification(currentUid,json.getString("nid"),json.toString(),modifiedTime,"1");
					}catch(Exception e){
						AppContext.getInstance().getLogger().logError(TAG+" saveNotificationFromPreference exception while saving notification "+e.getMessage());
					}
				}
				// This is cleared after the loop, so items that failed to save are dropped. If the
				// array itself fails to parse, the preference is kept.
				AppContext.getInstance().getPreferences().putString("fcmNotification","");
			}
		}catch(Exception e){
			AppContext.getInstance().getLogger().logError(TAG+" saveNotificationFromPreference "+e.getMessage());
		}

	}

	public static void updateShownFcmNotifications(){
		try{
			String shownPref=AppContext.getInstance().getPreferences().getString("shown_fcm_notification");
			JSONArray array=new JSONArray(shownPref);
			for(int i=0;i<array.length();i++){
				// Each element is itself a JSON string and needs parsing again.
				JSONObject jsonObject=new JSONObject(array.getString(i));
				String uid=jsonObject.getString("uid");
				String nid=jsonObject.getString("nid");
				String jsonValue=jsonObject.getString("value");
				String description=new JSONObject(jsonValue).getString("description");
				String serverTime=jsonObject.getString("serverTime");
				String isShown=jsonObject.getString("isShown");
				handleNotifCommands(nid,description,uid);
				ContentQueries.addOrUpdateUserNotification(uid,nid,jsonValue,serverTime,isShown);
			}
		}catch(Exception e){
			AppContext.getInstance().getLogger().logError(TAG+" updateShownFCMNotification "+e.getMessage());
		}finally{
			// This runs in finally, so entries after a failing one are discarded, not retried.
			AppContext.getInstance().getPreferences().putString("shown_fcm_notification","[]");
		}
	}
}
