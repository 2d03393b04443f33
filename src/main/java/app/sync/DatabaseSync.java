/*
 * Merges the contents of several source databases into one target database. Each sync step reads
 * rows from every handle in databases as maps from column name to string value, removes duplicates
 * or merges them by its own rule, and writes them to database through insertRow. Steps catch their
 * own exceptions, and most of them set mergeFailed, which runSync checks before dropping the
 * source tables. When a row's object_value is too big for one cursor read and
 * SQLiteBlobTooBigException is thrown, readLargeObjectRow and readLargeObjectValue read it again
 * in pieces.
 */
package app.sync;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteBlobTooBigException;

import app.db.DatabaseHandle;
import app.db.DatabaseHelper2;
import app.db.DatabaseManager;
import app.content.ContentQueries;
import app.config.AppConstants;
import app.core.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.ArrayUtils;

import app.schema.TableNames;

/**
 * Merges rows from every database in databases into database, then drops the merged tables from
 * the sources, unless a step failed, and makes the first listed database current.
 */
public class DatabaseSync {
	public static final String TAG = "h";
	/**
	 * Target of the merge: insertRow, insertUserObjectRelations, updateSqliteSequence and
	 * syncProductExpiry write here.
	 */
	public DatabaseHandle database;
	/**
	 * Source databases, read by every sync step. Index 0 is used by querySubscriptions and
	 * runSync, so the list must not be empty.
	 */
	public List<DatabaseHandle> databases;
	/**
	 * Set to true by the sync steps that catch an exception, except syncProductExpiry and
	 * syncVideoViewHistory. No method here resets it, so one failure keeps every source table.
	 */
	public boolean mergeFailed = false;

	public DatabaseSync(DatabaseHandle database, List<DatabaseHandle> databases) {
		super();
		this.database = database;
		this.databases = databases;
	}

	/**
	 * Rereads the row at rowPosition of the matching rows, sorted by object_id. The other columns
	 * come from a first query and the object_value is then read in pieces. Returns the columns as
	 * strings, with object_value parsed as a nested JSON object, or null when there is no such row
	 * or any step throws.
	 */
	public static JSONObject readLargeObjectRow(DatabaseHandle dbHandle, String table,
			String[] cols, String where, String[] whereArgs, int rowPosition) {
		// One slot shorter than cols, so cols must contain object_value exactly once. Otherwise
		// the fill loop overruns the array and the catch returns null.
		String[] noObjValCols = new String[cols.length - 1];
		String objValCol = "object_value";
		Cursor cs = null;
		JSONObject eachRow = new JSONObject();
		try {
			int i = 0;
			for (String col : cols) {
				if (!col.equals(objValCol)) {
					noObjValCols[i] = col;
					i++;
				}
			}
			// Leaving out object_value keeps this cursor's rows small enough to read.
			cs = dbHandle.getDatabase().query(table, noObjValCols,
					where, whereArgs, null, null, "object_id");

			if (cs != null && cs.moveToFirst()) {
				// move is relative, so after moveToFirst it lands on index rowPosition: 3 gives
				// the fourth row.
				if (cs.move(rowPosition)) {
					cs.getString(0);
					cs.getString(1);
					cs.getString(2);
					cs.getString(3);

					StringBuilder objectRowWhere = new StringBuilder();
					List<String> whereArgsList = new ArrayList<String>();
					// Builds a WHERE clause from the non-null columns only, because "col = ?"
					// never matches a NULL. For object_id "a", object_type "b" and the other
					// columns null, the clause is "object_id = ? AND object_type = ?" with args
					// [a, b].
					for (int j = 0; j < noObjValCols.length; j++) {
						String colValj = cs.getString(j);
						if (colValj != null) {
							objectRowWhere.append(noObjValCols[j]).append(
									" = ?");
							whereArgsList.add(cs.getString(j));
							objectRowWhere.append(" AND ");
						}
					}
					String objRowCond = objectRowWhere.toString();
					if (objRowCond.endsWith(" AND ")) {
						objRowCond = objRowCond.substring(0,
								objRowCond.length() - " AND ".length());
					}
					String[] objParamArr = new String[whereArgsList.size()];
					whereArgsList.toArray(objParamArr);
					objectRowWhere.delete(objectRowWhere.length()
							- " AND ".length(), objectRowWhere.length());

					String objectValue = DatabaseSync.readLargeObjectValue(
							dbHandle, table, objRowCond, objParamArr);
					// If no row matches, readLargeObjectValue returns an empty string; parsing
					// that throws and the method returns null.
					JSONObject value = new JSONObject(objectValue);

					for (int j = 0; j < noObjValCols.length; j++) {
						eachRow.put(noObjValCols[j], cs.getString(j));
					}
					eachRow.put(objValCol, value);
				} else {
					return null;
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			AppContext
					.getInstance()
					.getLogger()
					.error(TAG + "\n getQuizResult = " + e.getLocalizedMessage());
			return null;
		} finally {
			if (cs != null && !cs.isClosed()) {
				cs.close();
			}
		}
		return eachRow;
	}

	/**
	 * Returns the value as one string, an empty string when no row matches, and null when a query
	 * fails.
	 */
	public static String readLargeObjectValue(DatabaseHandle dbHandle, String table,
			String whereCond, String[] whereArgs) {
		String objectValueQuery;
		int offset = 0;
		Cursor cs = null;
		int maxSizeUnit = 1000000;
		StringBuilder objectValueStringBuilder = new StringBuilder();

		try {
			// The total length fixes how many chunks the loop below needs.
			objectValueQuery = String.format("Select length(object_value) from %s where %s",
					table, whereCond);
			cs = dbHandle.getDatabase().rawQuery(objectValueQuery, whereArgs);
			if (cs != null) {
				if (cs.moveToFirst()) {
					// length() of a NULL value gives a null string, so parseInt throws and the
					// method returns null.
					int objectValLength = Integer.parseInt(cs.getString(0));
					objectValueQuery = String.format(
							"Select substr(object_value, ?, ?) from %s where %s ",
							table, whereCond);
					// read the value piece by piece, at most maxSizeUnit per query
					while (true) {
						// substr is 1-based and takes a length: for a 2,500,000-character value the
						// bound pairs are (1, 1000000), (1000001, 1000000) and (2000001, 1000000);
						// each piece is capped at 1,000,000 so no single result row has to hold the
						// whole value.
						cs.close();
						// The two substr bounds go ahead of whereArgs because the substr
						// placeholders come first in the statement.
						cs = dbHandle.getDatabase().rawQuery(objectValueQuery, ArrayUtils.concat(
								new String[] { String.valueOf(offset + 1),
										String.valueOf(maxSizeUnit) }, whereArgs));
						if (cs != null) {
							if (cs.moveToFirst()) {
								objectValueStringBuilder
										.append(cs.getString(0));
							} else {
								break;
							}
						} else {
							break;
						}
						offset += maxSizeUnit;
						// A value of length 0 still takes one chunk query, because the check runs
						// only after the first read.
						if (objectValLength <= offset) {
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			AppContext.getInstance().getLogger().warn(TAG + " getLargeObjectValue " + e.getMessage());
			return null;
		} finally {
			if (cs != null) {
				if (!cs.isClosed()) {
					cs.close();
				}
			}
		}

		return objectValueStringBuilder.toString();
	}

	/**
	 * Inserts each relation row into userobjectrelation of the target unless a row with the same
	 * object_id, object_type, relation_object_id and relation_object_type already exists. Earlier
	 * inserts are visible to later lookups, so duplicates within rows are also inserted once.
	 * Exceptions propagate to syncObjectRelations.
	 */
	public final void insertUserObjectRelations(List<Map<String, String>> rows) {
		String[] updateCols;
		Cursor cs = null;

		try {
			// The lookup selects the target's objectrelation column names from userobjectrelation,
			// so those columns must exist in both tables.
			updateCols = getColumnNames(database, "objectrelation");
			for (Map<String, String> userObjectRelation : rows) {

				ContentValues cv = new ContentValues();
				Set<String> keys = userObjectRelation.keySet();
				for (String keyVal : keys) {
					cv.put(keyVal, userObjectRelation.get(keyVal));
				}

				String where = "object_id = ? AND object_type = ?  AND relation_object_id = ? AND relation_object_type = ?";

				// The cursor from the previous row's lookup is closed before it is replaced; the
				// finally block closes only the last one.
				if (cs != null && !cs.isClosed()) {
					cs.close();
				}
				cs = database
						.getDatabase()
						.query("userobjectrelation",
								updateCols,
								where,
								new String[] {
										userObjectRelation
												.get("object_id"),
										userObjectRelation
												.get("object_type"),
										userObjectRelation
												.get("relation_object_id"),
										userObjectRelation
												.get("relation_object_type") },
								null, null, null);

				if (cs != null && cs.moveToFirst()) {
					continue;
				}
				database.getDatabase().insert("userobjectrelation", null,
						cv);
			}

		} finally {
			if (cs != null && !cs.isClosed()) {
				cs.close();
			}
		}
	}

	/**
	 * Sets the AUTOINCREMENT counter of tblName to incSeq. The update returns the number of rows
	 * changed, and 0 means the table has no entry yet, so one is inserted. Failures are printed
	 * but do not set mergeFailed.
	 */
	public final void updateSqliteSequence(int incSeq, String tblName) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("seq", incSeq);
			cv.put("name", tblName);
			if (database.getDatabase().update("SQLITE_SEQUENCE", cv, "name = ?", new String[] { tblName }) == 0) {
				database.getDatabase()
						.insert("SQLITE_SEQUENCE", null, cv);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The steps run in a fixed order, and every one of them must finish reading the sources before
	 * dropTables runs.
	 */
	public void runSync() {
		// Runs first because it also rewrites empty relation_object_type values in each source's
		// objectrelation, which syncObjectRelations then filters by type.
		syncUserObjectStore();
		syncObjectRelations();

		syncSyncSettings();
		syncProductExpiry();
		syncUserSubscriptions();
		syncUserNotifications();
		syncVideoViewHistory();
		syncFileExpiry();

		copySdCardKeys();

		// A failed step leaves the source tables in place, so rows it did not merge are kept.
		if (!mergeFailed) {
			dropTables();
		}

		// The name of the first source becomes current in both DatabaseManager and the
		// preferences, whether or not the merge failed.
		String currentDb = databases.get(0).getName();
		DatabaseManager.getInstance().setCurrentDbName(currentDb);
		AppContext.getInstance().getPreferences().setDbName(currentDb);
	}

	/**
	 * Writes into the handle it is given; syncSyncSettings passes each source in turn, not the
	 * target.
	 */
	public final void saveCronLastSyncTime(DatabaseHandle d, String cron_last_sync_time) {
		ContentValues cv = new ContentValues();
		cv.put("cron_last_sync_time", cron_last_sync_time);
		d.getDatabase().insert("metasyncsettings", null, cv);
	}

	/**
	 * Adds currentUser to the list unless a row with the same object_id and object_type is already
	 * there, so the first database's row wins. A currentuser row whose groups array holds the
	 * chosen group is appended even when a duplicate is present.
	 */
	public final void addIfAbsent(List<Map<String, String>> currentUserList, Map<String, String> currentUser) throws JSONException {
		String objectId = currentUser.get("object_id");
		String objectType = currentUser.get("object_type");
		boolean found = false;
		for (Map<String, String> el : currentUserList) {
			String existingId = el.get("object_id");
			String existingType = el.get("object_type");
			// A row with a null object_id or object_type never counts as found, so it is always
			// added.
			if(objectType != null && objectId != null && objectId.equals(existingId) && objectType.equals(existingType)) {
				found = true;
				break;
			}
		}

		if (objectType!=null && objectType.equalsIgnoreCase("currentuser")) {
			String currGroupId = AppContext.getInstance().getPreferences()
					.getString("chosenDbGroup");
			String currUserObjectValue = currentUser.get("object_value");
			// A currentuser row without valid JSON or without a groups array throws JSONException,
			// which makes syncUserObjectStore set mergeFailed.
			JSONObject cuo = new JSONObject(currUserObjectValue);
			JSONArray groupsArr = cuo.getJSONArray("groups");
			boolean groupFound = false;
			for(int i=0;i<groupsArr.length();i++) {
				String grp = groupsArr.getString(i);
				if(grp.equals(currGroupId))
				{
					groupFound = true;
					break;
				}
			}
			// the current user of the chosen group is always added
			if(groupFound) {
				found = false;
			}
		}

		if (!found) {
			currentUserList.add(currentUser);
		}
	}

	/**
	 * Numbers the kept rows from 1 in file_id and inserts them into fileexpirytable. A row is kept
	 * when it has an objectid and its status is "2" or missing. For rows x (status 2), y (status
	 * 1) and z (no status), x gets 1, y is dropped, z gets 2 and i ends at 3.
	 */
	public final void updateFileDownloads(List<Map<String, String>> allRows) {
		List<Map<String, String>> fileDownloads = new ArrayList<Map<String, String>>();

		int i = 1;
		for (Map<String, String> row : allRows) {
			String objectId = row.get("objectid");
			if (objectId == null) {
				continue;
			}
			// file_id is set and id removed before the status check, so dropped rows are changed
			// too, but i advances only for kept rows.
			row.put("file_id", String.valueOf(i));
			row.remove("id");
			String status = row.get("status");
			if (status != null && !status.equals("2")) {
				continue;
			}
			fileDownloads.add(row);
			i++;
		}
		insertAll(fileDownloads, "fileexpirytable");
		// i ends one past the last file_id given, and that value is stored as the sequence for
		// filedownload.
		updateSqliteSequence(i, "filedownload");
	}

	public final void syncFileExpiry() {

		try {
			List<Map<String, String>> fileExpiryRows = new ArrayList<Map<String, String>>();
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (DatabaseHandle d : databases) {
				// A null types list makes queryAllRows read every row without filter or order.
				rows.addAll(queryAllRows(d, "fileexpirytable", null));
			}
			fileExpiryRows.addAll(rows);
			updateFileDownloads(fileExpiryRows);

		} catch (Exception e) {
			e.printStackTrace();
			mergeFailed = true;
		}
	}

	/**
	 * Collects usernotification rows from all sources, keeping the first row seen for each
	 * object_id.
	 */
	public final void syncUserNotifications() {
		try {
			List<Map<String, String>> currentList = new ArrayList<Map<String, String>>();
			for (DatabaseHandle d : databases) {
				List<Map<String, String>> rows = queryNotifications(d);
				for (Map<String, String> row : rows) {
					String objectId = row.get("object_id");
					boolean found = false;
					for (Map<String, String> current : currentList) {
						String curObjectId = current.get("object_id");
						// A null object_id throws here, which stops the step and sets mergeFailed.
						if (objectId.equals(curObjectId)) {
							found = true;
							break;
						}
					}
					if (!found) {
						currentList.add(row);
					}
				}
			}
			insertAll(currentList, "usernotification");
		} catch (Exception e) {
			e.printStackTrace();
			mergeFailed = true;
		}
	}

	/**
	 * Gathers objectrelation rows whose relation_object_type is one of the known object types;
	 * insertUserObjectRelations then drops the duplicates.
	 */
	public final void syncObjectRelations() {
		try {
			List<String> types = TableNames.getObjectTypes();
			List<Map<String, String>> all = new ArrayList<Map<String, String>>();
			for (DatabaseHandle d : databases) {
				List<Map<String, String>> rows = queryObjectRelations(d, types);
				all.addAll(rows);
			}
			insertUserObjectRelations(all);
		} catch (Exception e) {
			e.printStackTrace();
			mergeFailed = true;
		}
	}

	/**
	 * Normalizes empty types in each source, then reads that source's objectstore rows of the
	 * known types and merges them through addIfAbsent into userobjectstore.
	 */
	public final void syncUserObjectStore() {
		try {
			List<String> types = TableNames.getObjectTypes();
			List<Map<String, String>> all = new ArrayList<Map<String, String>>();
			for (DatabaseHandle d : databases) {
				// rows with an empty type get the default type
				ContentValues cv = new ContentValues();
				cv.put("object_type", AppConstants.ObjectTypes.DEFAULT_TYPE);
				d.getDatabase().update("objectstore",
						cv, "object_type = ''", new String[0]);
				// This update changes the source's objectrelation table for the benefit of
				// syncObjectRelations, which runs next.
				cv = new ContentValues();
				cv.put("relation_object_type", AppConstants.ObjectTypes.DEFAULT_TYPE);
				d.getDatabase().update("objectrelation",
						cv, "relation_object_type = ''", new String[0]);
				List<Map<String, String>> rows = queryObjectStore(d, types);
				for(Map<String, String> row:rows) {
					addIfAbsent(all, row);
				}
			}
			insertAll(all, "userobjectstore");
		} catch (Exception e) {
			e.printStackTrace();
			mergeFailed = true;
		}
	}

	/**
	 * Inserts one settings row into the target holding product_expiry from the last source that
	 * has a settings row, or an empty string when none does. Failures are printed without setting
	 * mergeFailed.
	 */
	public final void syncProductExpiry() {
		Cursor cs = null;
		String productExpiry = "";
		try {
			for (DatabaseHandle d : databases) {
				cs = d.getDatabase().query("settings", new String[]{"product_expiry"}, "1=1", new String[]{}, null, null, null);

				if (cs != null && cs.moveToFirst()) {
					productExpiry = cs.getString(0);
				}
			}

			ContentValues cv = new ContentValues();
			cv.put("product_expiry", productExpiry);
			database.getDatabase().insert("settings", null, cv);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cs != null && !cs.isClosed()) {
				cs.close();
			}
		}
	}

	public final void copySdCardKeys() {
		try {
			for (DatabaseHandle d : databases) {
				Map<String, String> rowMap = querySettings(d);
				JSONObject rowJson = new JSONObject();
				for (String key : rowMap.keySet()) {
					rowJson.put(key, rowMap.get(key));
				}
				// Stores each source's key and algo from its first settings row as JSON text,
				// together with that source's name.
				ContentQueries.saveObject("enc_key", d.getName(), "content", rowJson.toString(), false, "");
			}
		} catch (Exception e) {
			AppContext.getInstance().getLogger().warn(" copySdCardKeys " + e.getMessage());
			mergeFailed = true;
		}
	}

	/**
	 * Builds one merged syncsettings row for the target and writes each source's
	 * cron_last_sync_time back to that source.
	 */
	public final void syncSyncSettings() {
		try {
			Map<String, String> allSettings = new HashMap<String, String>();
			for (DatabaseHandle d : databases) {
				Map<String, String> rowMap = querySyncSettings(d);
				for (String key : rowMap.keySet()) {
					long time;
					String longValue;
					// uid is taken as is, so the last source that has it wins.
					if (key.equals("uid")) {
						time = 0;
						longValue = rowMap.get("uid");
					} else if (key.equals("cron_last_sync_time")){
						continue;
					} else {
						String lv = rowMap.get(key);
						if (lv != null && lv.length() > 0) {
							time = Long.parseLong(lv);
						} else {
							time = 0;
						}
						// keep the earliest non-zero time across databases
						if (allSettings.containsKey(key)) {
							String svalue = allSettings.get(key);
							long svaluel = 0;
							if(svalue!=null && svalue.length()>0) {
								svaluel = Long.parseLong(svalue);
							}
							// For example, 500 and 300 give 300, 0 and 700 give 700, and 500 and 0
							// give 500. Text that is not a number throws and sets mergeFailed.
							if (time == 0 && svaluel > 0)
								time = svaluel;
							if (svaluel > 0 && svaluel < time)
								time = svaluel;
						}
						longValue = String.valueOf(time);
					}
					allSettings.put(key, longValue);
				}
				saveCronLastSyncTime(d, rowMap.get("cron_last_sync_time"));
			}
			List<Map<String, String>> asls = new ArrayList<Map<String, String>>();
			asls.add(allSettings);
			insertAll(asls, "syncsettings");
		} catch (Exception e) {
			e.printStackTrace();
			mergeFailed = true;
		}
	}

	/**
	 * Only the first source's subscriptions are copied.
	 */
	public final void syncUserSubscriptions() {
		try {
			List<Map<String, String>> rows = querySubscriptions();
			insertAll(rows, "usersubscription");
		} catch (Exception e) {
			e.printStackTrace();
			mergeFailed = true;
		}
	}

	/**
	 * Like the other sync steps, a source database without the table adds no rows.
	 */
	public final void syncVideoViewHistory() {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		Map<String, Map<String, String>> map = new HashMap<String, Map<String, String>>();
		for (DatabaseHandle d : databases) {
			List<Map<String, String>> partRows = new ArrayList<Map<String, String>>();
			try {
				// A source whose query fails adds no rows and does not set mergeFailed.
				partRows = queryAllRows(d, "videoviewhistory", null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			for (Map<String, String> row : partRows) {
				String resourceId = row.get("resource_id");
				if (resourceId == null || resourceId.length() == 0) {
					continue;
				}
				row.remove("id");
				// Rows are keyed by resource_id, so a later row or source replaces an earlier one.
				// id is removed so the target assigns a new one.
				map.put(resourceId, row);
			}
		}
		for (String key : map.keySet()) {
			rows.add(map.get(key));
		}
		insertAll(rows, "videoviewhistory");
	}
	/**
	 * Each DROP has its own try, so a table missing from a source does not stop the rest. log is
	 * kept and testseries is dropped as well.
	 */
	public final void dropTables() {
		for (DatabaseHandle d : databases) {
			for (String table : TableNames.getTableNames()) {
				if (table.equals("log")) {
					continue;
				}
				try {
					d.getDatabase().execSQL(
							"DROP TABLE " + table);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				d.getDatabase().execSQL("DROP TABLE testseries");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public final String[] getColumnNames(DatabaseHandle d, String tblName) {
		Cursor cs = null;
		try {
			List<String> list = new ArrayList<String>();
			cs = d.getDatabase().rawQuery(
					"PRAGMA table_info(" + tblName + ")", new String[] {});
			if (cs != null && cs.moveToFirst()) {
				do {
					list.add(cs.getString(1));
				} while (cs.moveToNext());
			}
			String[] keys = new String[list.size()];
			list.toArray(keys);
			return keys;
		} finally {
			if (cs != null && !cs.isClosed()) {
				cs.close();
			}
		}

	}

	/**
	 * Joins the items as a comma-separated list of single-quoted values, for example [a, b] gives
	 * 'a','b'.
	 */
	public final String toQuotedList(List<String> list) {
		StringBuilder idsBuilder = new StringBuilder();
		for (String id : list) {
			idsBuilder.append("'").append(id).append("'").append(",");
		}
		// For an empty list the end index is -1, so this throws StringIndexOutOfBoundsException.
		String quotedIds = idsBuilder.toString().substring(0,
				idsBuilder.toString().length() - 1);

		return quotedIds;
	}

	/**
	 * Reads every column of tblName as strings. When types is non-empty, it keeps only rows whose
	 * object_type is in types, ordered by object_id. Exceptions other than the large-row case
	 * propagate.
	 */
	public final List<Map<String, String>> queryAllRows(DatabaseHandle d, String tblName,
			List<String> types) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		Cursor cs = null;
		try {
			String where = "1=1";
			String[] whereArgs = new String[] {};
			String order = "";
			if (types != null && types.size() > 0) {
				String quoted = toQuotedList(types);
				where = "object_type in (" + quoted + ")";
				order = "object_id";
			}
			String[] keys = getColumnNames(d, tblName);
			cs = d.getDatabase().query(tblName, keys, where, whereArgs, null,
					null, order);

			if (cs != null && cs.moveToFirst()) {
				boolean moveToNext;
				do {
					try {
						Map<String, String> rmap = new HashMap<String, String>();

						for (int i = 0; i < keys.length; i++) {
							String val = cs.getString(i);
							rmap.put(keys[i], val);
						}
						rows.add(rmap);
						moveToNext = cs.moveToNext();
					} catch (SQLiteBlobTooBigException sbe) {
						sbe.printStackTrace();
						// too large for the cursor window: read the row in pieces
						int rowPosition = cs.getPosition() + 1;
						Map<String, String> rmap = new HashMap<String, String>();
						try {

							JSONObject objj = DatabaseSync
									.readLargeObjectRow(d, tblName, keys, where,
											whereArgs, rowPosition);
							// A null from readLargeObjectRow throws here, and the catch adds an
							// empty map in place of the row.
							Iterator<String> it = objj.keys();
							while (it.hasNext()) {
								String key = it.next();
								rmap.put(key, objj.getString(key));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						rows.add(rmap);
						rowPosition = rowPosition + 1;
						moveToNext = cs.moveToPosition(rowPosition);
					}
				} while (moveToNext);
			}
		} finally {
			if (cs != null && !cs.isClosed()) {
				cs.close();
			}
		}
		return rows;
	}

	/**
	 * Returns every usernotification row, or an empty list if the query fails.
	 */
	public final List<Map<String, String>> queryNotifications(DatabaseHandle d) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		Cursor cs = null;
		try {
			String[] keys = getColumnNames(d, "usernotification");
			String[] whereArgs = new String[] {};
			cs = d.getDatabase().query("usernotification", keys, "1=1",
					whereArgs, null, null, null, null);
			if (cs.moveToFirst()) {
				do {
					Map<String, String> rmap = new HashMap<String, String>();
					for (int i = 0; i < keys.length; i++) {
						String val = cs.getString(i);
						rmap.put(keys[i], val);
					}
					rows.add(rmap);
				} while (cs.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cs != null && !cs.isClosed()) {
				cs.close();
			}
		}
		return rows;
	}

	public final List<Map<String, String>> queryObjectRelations(DatabaseHandle d,
			List<String> types) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		Cursor cs = null;
		try {
			String[] keys = getColumnNames(d, "objectrelation");
			// An empty types list throws inside toQuotedList; the catch then returns an empty
			// list.
			String quotedIds = toQuotedList(types);
			String where = "relation_object_type in ("
					+ quotedIds + ")";
			String[] whereArgs = new String[] {};
			cs = d.getDatabase().query("objectrelation", keys, where,
					whereArgs, null, null, null, null);
			if (cs.moveToFirst()) {
				do {
					Map<String, String> rmap = new HashMap<String, String>();
					for (int i = 0; i < keys.length; i++) {
						String val = cs.getString(i);
						rmap.put(keys[i], val);
					}
					rows.add(rmap);
				} while (cs.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cs != null && !cs.isClosed()) {
				cs.close();
			}
		}
		return rows;
	}

	/**
	 * Reads objectstore rows without object_value and then fetches each value by object_id and
	 * object_type. This keeps the main cursor's rows small, and a value too big for one read is
	 * fetched in pieces.
	 */
	public final List<Map<String, String>> queryObjectStore(DatabaseHandle d,
			List<String> types) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		Cursor cs = null;

		try {
			String where = "1=1";
			String order = "";
			String[] whereArgs = new String[] {};
			if (types != null && types.size() > 0) {
				String quotedIds = toQuotedList(types);
				where = "object_type in (" + quotedIds + ")";
				order = "object_id";
			}

			String[] allKeys = getColumnNames(d, "objectstore");
			// Assumes object_value is one of the table's columns, because the array is one shorter
			// than allKeys.
			String[] keys = new String[allKeys.length - 1];
			int j = 0;
			for (String key : allKeys) {
				if (!key.equals("object_value")) {
					keys[j] = key;
					j++;
				}
			}

			cs = d.getDatabase().query("objectstore", keys, where,
					whereArgs, null, null, order);

			if (cs != null) {
				if (cs.moveToFirst()) {
					do {
						Map<String, String> rmap = new HashMap<String, String>();

						for (int i = 0; i < keys.length; i++) {
							String val = cs.getString(i);
							rmap.put(keys[i], val);
						}

						String objectId = rmap.get("object_id");
						String objectType = rmap.get("object_type");

						String vWhere = "object_id = ? AND object_type = ? ";
						String[] whArray = new String[] { objectId, objectType };

						try {
							String objectValue = queryObjectValue(d, vWhere, whArray);

							rmap.put("object_value", objectValue);
						} catch (SQLiteBlobTooBigException ste) {
							String objectValue = DatabaseSync
									.readLargeObjectValue(d, "objectstore", vWhere, whArray);

							rmap.put("object_value", objectValue);
						}
						rows.add(rmap);
					} while (cs.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cs != null && !cs.isClosed()) {
				cs.close();
			}
		}
		return rows;
	}

	/**
	 * Returns object_value of the first matching objectstore row, or null when none matches.
	 * SQLiteBlobTooBigException propagates to queryObjectStore.
	 */
	public final String queryObjectValue(DatabaseHandle d, String where,
			String[] whereArgs) {
		String objectValue = null;
		Cursor cs = null;
		try {

			String[] keys = new String[] { "object_value" };
			cs = d.getDatabase().query("objectstore", keys, where,
					whereArgs, null, null, null);
			if (cs != null && cs.moveToFirst()) {
				objectValue = cs.getString(0);
			}

		} finally {
			if (cs != null && !cs.isClosed()) {
				cs.close();
			}
		}
		return objectValue;
	}

	/**
	 * Reads key and algo from the first settings row only; no row gives an empty map.
	 */
	public final Map<String, String> querySettings(DatabaseHandle d) {
		Map<String, String> rmap = new HashMap<String, String>();
		Cursor cs = null;
		try {
			String[] keys = new String[] { "key", "algo" };
			String[] whereArgs = new String[] {};
			cs = d.getDatabase().query("settings", keys, "1=1", whereArgs,
					null, null, null);

			if (cs != null && cs.moveToFirst()) {
				for (int i = 0; i < keys.length; i++) {
					String val = cs.getString(i);
					rmap.put(keys[i], val);
				}
			}

		} finally {
			if (cs != null && !cs.isClosed()) {
				cs.close();
			}
		}
		return rmap;
	}

	/**
	 * Reads all usersubscription rows from the first source only. Exceptions propagate to
	 * syncUserSubscriptions.
	 */
	public final List<Map<String, String>> querySubscriptions() {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		Cursor cs = null;
		try {
			DatabaseHandle d = databases.get(0);
			String[] keys = getColumnNames(d, "usersubscription");
			String[] whereArgs = new String[] {};
			cs = d.getDatabase().query("usersubscription", keys, "1=1",
					whereArgs, null, null, null);

			if (cs != null && cs.moveToFirst()) {
				do {
					Map<String, String> rmap = new HashMap<String, String>();
					for (int i = 0; i < keys.length; i++) {
						String val = cs.getString(i);
						rmap.put(keys[i], val);
					}
					rows.add(rmap);
				} while (cs.moveToNext());
			}
		} finally {
			if (cs != null && !cs.isClosed()) {
				cs.close();
			}
		}
		return rows;
	}

	/**
	 * Returns the listed columns of the first syncsettings row, or an empty map when there is
	 * none.
	 */
	public final Map<String, String> querySyncSettings(DatabaseHandle d) {
		Cursor cs = null;
		Map<String, String> settings = new HashMap<String, String>();
		try {
			String[] keys = new String[] { "uid",
					"notification_last_sync_time",
					"quiz_last_sync_time",
					"subscription_last_sync_time",
					"scorm_last_sync_time",
					"deleted_quiz_last_sync_time",
					"cron_last_sync_time"};

			String[] whereArgs = new String[] {};
			cs = d.getDatabase().query("syncsettings", keys, "1=1",
					whereArgs, null, null, null);
			if (cs != null && cs.moveToFirst()) {
				for (int i = 0; i < keys.length; i++) {
					String val = cs.getString(i);
					settings.put(keys[i], val);
				}
			}

		} finally {
			if (cs != null && !cs.isClosed()) {
				cs.close();
			}
		}
		return settings;
	}

	public final void insertAll(List<Map<String, String>> rows, String tblName) {
		for (Map<String, String> r : rows) {
			insertRow(r, tblName);
		}
	}

	/**
	 * Every value is stored as a string, and each map key must be a column of tblName. insert
	 * returns -1 on failure and this method does not check it, so a rejected row does not set
	 * mergeFailed.
	 */
	public final void insertRow(Map<String, String> r, String tblName) {
		ContentValues cv = new ContentValues();
		Set<String> keys = r.keySet();
		for (String k : keys) {
			String val = r.get(k);
			cv.put(k, val);
		}
		database.getDatabase().insert(tblName, null,
				cv);

	}
}
