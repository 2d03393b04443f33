package app.content;
import android.database.Cursor;

import core.AppContext;
import app.db.DatabaseHelper2;
import app.db.DatabaseManager;
import java.util.ArrayList;
import java.util.List;

import app.config.AppConfig;
import app.config.AppConstants;
import app.config.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentQueries {

    public static String logTag = "c";
    /**
     * Builds {"<relationType>":[...]} from the stored values of objects related to the given ids,
     * then applies each filter entry in turn to follow further relations. Returns "" when the
     * filter is not valid JSON or the query gives no cursor.
     */
    public static String getRelatedObjectsFilter2(String objectType, String objectId, String relationType, String fil) {
        JSONArray filterArray = new JSONArray();
        String filterString;
        Cursor fillCursor = null;
        List<String> relationObjectIDs = new ArrayList<String>();
        List<String> currentIds = new ArrayList<String>();
        StringBuilder json = new StringBuilder("{\"" + relationType + "\":[");
        try {
            try {
                if (fil.length() > 0)
                    filterArray = new JSONArray(fil);
            } catch (JSONException jE) {
                AppContext.getInstance().getLogger().error("Exception in getRelatedObjectsFilter =" + jE.getStackTrace());
                return "";
            }
            DatabaseManager database = DatabaseManager.getInstance();
            AppConstants.DataStore datastore = database.getDbTypeForObject(objectType);
            String objectstoreDb = "objectstore";
            String relationDb = "objectrelation";
            // Object types kept in the user store are read from the user tables. All others use
            // the shared tables.
            if (datastore == AppConstants.DataStore.USER_DB) {
                objectstoreDb = "userobjectstore";
                relationDb = "userobjectrelation";
            }

            filterString = "select distinct ost.object_type,ost.object_id,ost.object_value,orn.object_type,orn.offset from " + objectstoreDb + " ost INNER JOIN "
                    + relationDb + " orn on(orn.relation_object_id = ost.object_id and orn.relation_object_type = ost.object_type ) ";
            String applanguage = AppContext.getInstance().getPreferences().getString("lang");
            String langCondition = "";
            // The language join applies only to META_DB objects of a client-constant type when an
            // app language is set.
            if (datastore == AppConstants.DataStore.META_DB) {
                // A language counts as set only if it is non-null, non-empty and not "null" or
                // "undefined" (any case).
                if (applanguage != null && !applanguage.equals("null") && applanguage.length() > 0 && !applanguage.equalsIgnoreCase("undefined")) {
                    if (isClientConstant(objectType)) {
                        filterString = filterString + "LEFT JOIN objectlanguage ol on ( ol.object_id = ost.object_id )  ";
                        langCondition = " and ol.lang = ?";
                    }
                }
            }

            // Accepts a comma list of plain or single-quoted ids. Each one is bound as a
            // parameter.
            List<String> firstIds = splitIdList(objectId);
            // One placeholder per parsed id, so the bound arguments line up with the ids.
            filterString = filterString + "where  orn.object_type = ? and orn.relation_object_type = ? and orn.object_id in ( " + placeholders(firstIds.size()) + ")";
            filterString = filterString + langCondition + " Order by orn.id  ";
            List<String> firstArgs = new ArrayList<String>();
            firstArgs.add(objectType);
            firstArgs.add(relationType);
            firstArgs.addAll(firstIds);
            // The language value is bound last because its condition follows the IN list in the
            // SQL.
            if (langCondition.length() > 0) {
                firstArgs.add(applanguage);
            }
            fillCursor = DatabaseHelper2.rawQuery(filterString, firstArgs.toArray(new String[0]));
            if (fillCursor == null) {
                if (fillCursor != null && !fillCursor.isClosed()) {
                    fillCursor.close();
                }
                return "";
            }
            if (fillCursor.moveToFirst()) {
                String objectIDStr = "";
                // A failing row stops the scan; the rows read so far are kept
                try {
                    do {
                        objectIDStr = objectIDStr + "'" + fillCursor.getString(1) + "'";
                        relationObjectIDs.add(fillCursor.getString(1));
                        currentIds.add(fillCursor.getString(1));
                        String data = StringUtils.getLocalizedValue(fillCursor.getString(2), applanguage);
                        String offset = fillCursor.getString(4);
                        // object_value must be a JSON object: its last '}' is cut and an offset
                        // field added, so {"nid":"5"} with offset 2 becomes
                        // {"nid":"5","offset":"2"}. A value with no '}' throws here and ends the
                        // scan.
                        String dataWithNoBrace = data.substring(0, data.lastIndexOf('}'));
                        data = dataWithNoBrace + ",\"offset\":" + "\"" + offset + "\"}";
                        json.append(data);
                        if (!fillCursor.isLast()) {
                            json.append(",");
                            objectIDStr = objectIDStr + ",";
                        }
                    } while (fillCursor.moveToNext());
                } catch (Exception e) {
                    AppContext.getInstance().getLogger().error(logTag + "\n getRelatedObjectsFilter " + e.getLocalizedMessage());
                    if (!fillCursor.isClosed()) {
                        fillCursor.close();
                    }
                }
                // Non-empty only when the first query returned at least one row.
                if (objectIDStr.length() > 0) {
                    StringBuilder relationJson = new StringBuilder();
                    // Each filter entry queries the relations of the objects found so far
                    for (int i = 0; i < filterArray.length(); i++) {
                        try {
                            // Reset on each entry, so only the last entry's rows reach the output.
                            relationJson = new StringBuilder();
                            String previousRelationType = relationType;
                            JSONObject nestedObject = filterArray.getJSONObject(i);
                            // objectType is overwritten, so the language check after the loop uses
                            // the last entry's object_type.
                            objectType = nestedObject.getString("object_type").toString();
                            // object_id must be numeric. Otherwise getLong throws and this entry
                            // is skipped after logging.
                            objectId = String.valueOf(nestedObject.getLong("object_id"));
                            relationType = nestedObject.getString("relation_object_type").toString();
                            filterString = "select distinct ost.object_type,ost.object_id,ost.object_value,orn.object_type,orn.offset from " + objectstoreDb + " ost INNER JOIN "
                                    + relationDb + " orn on(orn.relation_object_id = ost.object_id and orn.relation_object_type = ost.object_type ) ";
                            if (datastore == AppConstants.DataStore.META_DB) {
                                if (applanguage != null && !applanguage.equals("null") && applanguage.length() > 0 && !applanguage.equalsIgnoreCase("undefined")) {
                                    if (isClientConstant(relationType)) {
                                        filterString = filterString + "LEFT Join objectlanguage ol on ( ol.object_id = ost.object_id ) ";
                                        langCondition = " and ol.lang = ?";
                                    } else {
                                        langCondition = "";
                                    }
                                } else {
                                    langCondition = "";
                                }
                            } else {
                                langCondition = "";
                            }
                            filterString = filterString + "where  orn.object_type = ? and orn.relation_object_type = ? and orn.object_id = ? and orn.relation_object_id in ("
                                    + placeholders(currentIds.size()) + ")";
                            // Rows with an offset sort by it. Rows whose offset is empty or NULL
                            // sort by the relation row id.
                            filterString = filterString + langCondition + "group by ost.object_id ORDER  BY CASE WHEN orn.offset = '' or orn.offset is NULL then orn.id else orn.OFFSET END";
                            List<String> relationArgs = new ArrayList<String>();
                            relationArgs.add(objectType);
                            relationArgs.add(relationType);
                            relationArgs.add(objectId);
                            relationArgs.addAll(currentIds);
                            if (langCondition.length() > 0) {
                                relationArgs.add(applanguage);
                            }
                            Cursor relationCursor = DatabaseHelper2.rawQuery(filterString, relationArgs.toArray(new String[0]));
                            if (relationCursor.moveToFirst()) {
                                objectIDStr = "";
                                // Only this step's results seed the next step's IN list. When a
                                // step finds nothing, the previous ids and relation type carry
                                // over.
                                currentIds = new ArrayList<String>();
                                do {
                                    String data = StringUtils.getLocalizedValue(relationCursor.getString(2), applanguage);
                                    String offset = relationCursor.getString(4);
                                    String dataWithNoBrace = data.substring(0, data.lastIndexOf('}'));
                                    data = dataWithNoBrace + ", \"offset\":" + "\"" + offset + "\"" + "}";
                                    objectIDStr = objectIDStr + relationCursor.getString(1);
                                    relationObjectIDs.add(relationCursor.getString(1));
                                    currentIds.add(relationCursor.getString(1));
                                    relationJson.append(data);
                                    if (!relationCursor.isLast()) {
                                        relationJson.append(",");
                                        objectIDStr = objectIDStr + ",";
                                    }
                                } while (relationCursor.moveToNext());
                            } else {
                                // Nothing found: keep the previous relation type as the result key
                                relationType = previousRelationType;
                            }
                            if (!relationCursor.isClosed()) {
                                relationCursor.close();
                            }
                        } catch (JSONException jE) {
                            AppContext.getInstance().getLogger().error(logTag + "json error" + jE.getMessage());
                        }
                    }
                    // With any filter entries, the first query's rows are dropped. The result
                    // holds only the rows from the last entry, keyed by the relation type then
                    // current.
                    if (filterArray.length() != 0 ) {
                        int index = json.length();
                        json.delete(0, index);
                        json = new StringBuilder("{\"" + relationType + "\":[");
                        json.append(relationJson.toString());
                    }
                }
            }
            json.append("]}");
            JSONObject jsonObject = new JSONObject(json.toString());
            JSONArray arryaForSize = jsonObject.getJSONArray(relationType);
            if (applanguage != null && !applanguage.equals("null") && applanguage.length() > 0 && !applanguage.equalsIgnoreCase("undefined")) {
                if (isClientConstant(objectType)) {
                    // Keeps only the related ids that match the app language.
                    relationObjectIDs = ContentQueries.filterObjectIdsByLanguage(relationObjectIDs, applanguage);
                }
            }
            List<Integer> removeIdList = new ArrayList<Integer>();
            for (int i = 0; i < arryaForSize.length(); i++) {
                JSONObject object = arryaForSize.getJSONObject(i);
                if (!relationObjectIDs.contains(object.getString("nid"))) {
                    removeIdList.add(i);
                }
            }
            for (Integer itemIndex : removeIdList) {
                arryaForSize.remove(itemIndex);
            }
            return json.toString();
        } catch (Exception e) {
            AppContext.getInstance().getLogger().error(logTag + " getRelatedObjectsFilterSingleObj " + e.getMessage());
        } finally {
            if (fillCursor != null && !fillCursor.isClosed()) {
                fillCursor.close();
            }
        }
        // Reached after a failure. Returns the text built so far.
        return json.toString();
    }


    /**
     * Splits on commas, trims each part and strips one pair of enclosing single quotes. Empty
     * parts are dropped, so "'12', 34,," gives [12, 34] and null gives an empty list.
     */
    private static List<String> splitIdList(String ids) {
        List<String> result = new ArrayList<String>();
        if (ids == null) {
            return result;
        }
        for (String part : ids.split(",")) {
            String value = part.trim();
            if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
                value = value.substring(1, value.length() - 1);
            }
            if (value.length() > 0) {
                result.add(value);
            }
        }
        return result;
    }

    /**
     * placeholders(3) gives "?,?,?" and placeholders(0) gives "".
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.toString();
    }

    /**
     * True only when the type equals one of the seven configured client-constant values. A null,
     * empty or "[]" type, or any error, gives false.
     */
    public static boolean isClientConstant(String objectType) {
        boolean isConstant = false;
        try {
            AppConfig cf = AppConfig.getInstance();
            ArrayList<String> arrConstant = new ArrayList<String>();
            if (cf.getJsonObject("client-constants") != null) {
                JSONObject jsonobject = cf.getJsonObject("client-constants");
                // If a key is absent, getString throws, and only the values added before it are
                // checked.
                try {
                    arrConstant.add(jsonobject.getString("OBJECT_CATEGORY"));
                    arrConstant.add(jsonobject.getString("OBJECT_COURSE"));
                    arrConstant.add(jsonobject.getString("OBJECT_CHAPTER"));
                    arrConstant.add(jsonobject.getString("OBJECT_RESOURCE"));
                    arrConstant.add(jsonobject.getString("OBJECT_BOOK"));
                    arrConstant.add(jsonobject.getString("OBJECT_SUPPORT_DOCS"));
                    arrConstant.add(jsonobject.getString("OBJECT_QUIZ"));
                } catch (Exception e) {
                    AppContext.getInstance().getLogger().error(logTag + " " + e.getMessage());
                }
            }
            if (null != objectType  && objectType.length() > 0 && !objectType.equalsIgnoreCase("[]") && objectType.trim().length() >= 0) {
                if (arrConstant.contains(objectType)) {
                    isConstant = true;
                }
            } else {
                isConstant = false;
            }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().error(" ObjectHandler getValueFromObject function error -" + e.getMessage());
        }
        return isConstant;
    }
}
