package app.notification;

import java.util.Iterator;

import app.config.HttpClient;

import app.core.AppContext;

import app.config.AppConstants;
import app.config.HttpResponse;
import app.content.ContentQueries;

import org.json.JSONObject;

public class PdfHistoryUploader{
	public final static String TAG="o";

	public static void uploadAllPdfHistory(){
		try{
			JSONObject pdfHistory=ContentQueries.getPdfViewHistory("");
			// Keys are doc ids. Each document's history is uploaded as its own request.
			for(Iterator iterator=pdfHistory.keys();iterator.hasNext();){
				String uid=(String)iterator.next();
				Object pdfHistoryObject=pdfHistory.get(uid);
				uploadPdfViewHistory(uid,pdfHistoryObject.toString());
			}
		}catch(Exception e){
			AppContext.getInstance().getLogger().logError(TAG+" uploadAllPdfHistory "+e.getMessage());
		}
	}

	public static void uploadPdfViewHistory(String uid,String pdfHistory){
		try{
			HttpClient httpClient=new HttpClient();
			String taskTrkerUrl=AppConstants.Urls.pdfViewHistoryUrl+"&requestfrom=syncservice";
			HttpResponse httpResponse=httpClient.post(taskTrkerUrl,pdfHistory,null);
			if(httpResponse.getStatusCode()==200){
				// Local history is removed only after a 200. Any other status keeps it, so a later
				// call sends it again.
				ContentQueries.deletePdfHistoryRecord(pdfHistory);
			}else{
				AppContext.getInstance().getLogger().logError(TAG+" uploadPdfViewHistory error uploading. API status: "+httpResponse.getStatusCode());
			}
		}catch(Exception e){
			AppContext.getInstance().getLogger().logError(TAG+" uploadPdfViewHistory "+e.getMessage());
		}
	}
}
