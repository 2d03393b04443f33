package app.notification;

import app.config.AppConstants;
import app.config.HttpClient;
import app.config.HttpResponse;
import app.content.ContentQueries;
import app.core.AppContext;

import org.json.JSONArray;
import org.json.JSONObject;

/** Uploads a user's finished, unsynced video view history (the UPLOADVVH command) and deletes what was sent. */
public class ViewHistoryUploader{
	public final static String TAG="ViewHistoryUploader";

	public static void upload(String uid){
		try{
			JSONArray viewed=new JSONObject(ContentQueries.getVideoViewHistory(uid)).getJSONArray("videoviewed");
			if(viewed.length()==0){
				return;
			}
			HttpResponse httpResponse=new HttpClient().post(AppConstants.Urls.videoViewHistoryUrl+"&uid="+uid+"&requestfrom=syncservice",viewed.toString(),null);
			if(httpResponse.getStatusCode()!=200){
				AppContext.getInstance().getLogger().logError(TAG+" upload error uploading. API status: "+httpResponse.getStatusCode());
				return;
			}
			// Local rows are removed only after a 200, so a failed upload is sent again next time.
			for(int i=0;i<viewed.length();i++){
				ContentQueries.deleteVideoViewHistory(viewed.getJSONObject(i));
			}
		}catch(Exception e){
			AppContext.getInstance().getLogger().logError(TAG+" upload "+e.getMessage());
		}
	}
}
