package app.notification;

import android.database.Cursor;

import app.core.AppContext;
import app.db.DatabaseHelper2;

import org.json.JSONArray;
import org.json.JSONObject;

/** The user's quiz results kept on the device and not yet synced (result ids starting "temp_"). */
public class QuizCache {
	public final static String TAG="QuizCache";

	// {"quiz":[result,...]}, each result with "nid" set to its quiz's id; "" on failure
	public static String getQuizData(){
		Cursor cursor=null;
		try{
			String uid=AppContext.getInstance().getPreferences().getUserId();
			String query="select ost.object_value, orn.object_id from userobjectstore ost "+
					"inner join userobjectrelation orn on(ost.object_id = orn.relation_object_id and orn.relation_object_type = 'quiz_result') "+
					"where orn.relation_object_id like 'temp_%' and ost.object_value like ?";
			cursor=DatabaseHelper2.rawQuery(query,new String[]{"%\"uid\":\""+uid+"\"%"});
			JSONArray results=new JSONArray();
			if(cursor.moveToFirst()){
				do{
					JSONObject result=new JSONObject(cursor.getString(0));
					result.put("nid",cursor.getString(1));
					results.put(result);
				}while(cursor.moveToNext());
			}
			return new JSONObject().put("quiz",results).toString();
		}catch(Exception e){
			AppContext.getInstance().getLogger().logError(TAG+" getQuizData "+e.getMessage());
		}finally{
			if(cursor!=null && !cursor.isClosed()){
				cursor.close();
			}
		}
		return "";
	}
}
