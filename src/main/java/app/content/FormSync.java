/*
 * Keeps a persistent queue of form downloads and uploads as rows in the form and formupload
 * tables, keyed by form_id with a status column, and drives them over HTTP. Building an instance
 * looks up or inserts that row, so construction writes to the database. Downloads are registered
 * with a url, later picked up under LOCK, fetched, written to a timestamped file and handed to
 * EventQueue, after which the rows are deleted. Uploads store a url and JSON data and queue the
 * files that data references. Those files are uploaded first, their returned ids are put into the
 * data, the data is posted and then the rows are deleted.
 */
package app.content;

import android.content.ContentValues;
import android.database.Cursor;

import app.core.AppContext;
import app.core.FileUtils;

import app.db.DatabaseHelper2;
import app.db.DatabaseManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import app.config.AppConstants;
import app.config.DownloadQueue;
import app.config.HttpClient;
import app.config.HttpResponse;
import app.config.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A Form class to provide the save and retrive of forms and there data.
 *
 */

public class FormSync {
    /**
     * Form key for the rows; makeDbEntries may overwrite it with the form_id read back from the
     * matching row.
     */
    public String formId;
    public String kind;
    public static String logPrefix = "Form";
    /**
     * Written to the Adaptive column only when makeDbEntries inserts a new row; an existing row
     * keeps its flag.
     */
    public String adaptive = "";
    /**
     * Set true by saveFormData once the downloaded body is written to a file and enqueued;
     * download resets it before each save and deletes the rows only when it is true.
     */
    private boolean formSaved;


    /**
     * Serializes downloadPendingForms so two passes never work through the pending list at the
     * same time.
     */
    public static final Object LOCK = new Object();
    public static Logger logger = AppContext.getInstance().getLogger();
    /**
     * Mode of the last pass, "1" for adaptive and "0" otherwise, set by downloadPendingForms and
     * passed by saveFormData to EventQueue.enqueue; being static it is shared by all instances.
     */
    public static String lastMode = "";

    public  String logTag = FormSync.class.getSimpleName();


    /**
     * Creates no database row; formId and kind stay null until assigned.
     */
    public FormSync(){}
    /**
     * public class constructor
     *
     * @param formId formID
     * @param kind   download or upload kind
     *               Make a table entry for this form
     */
    public FormSync(String formId, String kind) {
        this.formId = formId;
        this.kind = kind;
        // Must run after formId and kind are set, since it picks the table from kind and writes
        // formId into a new row.
        makeDbEntries();

    }
    public FormSync(String formId, String kind, String adaptive) {
        this.formId = formId;
        this.kind = kind;
        this.adaptive = adaptive ;
        // adaptive is assigned first so a newly inserted row gets "1" or "0" instead of the empty
        // default.
        makeDbEntries();

    }
    /**
     * Make download a form entry in table
     * Add form to database
     *
     * @param url    download form url
     * @param formId form Id
     */
    public static void downloadForm(String url, String formId) {
        try {
            // The constructor inserts a form row with status "0" when none exists, so
            // setDownloadUrl below normally has a row to update.
            FormSync fd = new FormSync(formId, AppConstants.kinds.downloadKind);
            // The url is kept while the status contains "1", the mark download sets before its
            // request, so an in-flight download keeps the url it fetches; an empty status, "0" or
            // "3" lets the url be replaced.
            if (!fd.getDownloadStatus().contains("1"))
                fd.setDownloadUrl(url);
        } catch (Exception e) {
            logger.log(logPrefix + " downloadForm" + e.getLocalizedMessage());
        }
    }

    public static void downloadFormWithAdaptive(String url, String formId, boolean adaptive) {
        try {
            FormSync fd;
            // The flag reaches the table only for a newly inserted row; an existing row keeps its
            // earlier adaptive value.
            if (adaptive)
                fd = new FormSync(formId, AppConstants.kinds.downloadKind, "1");
            else
                fd = new FormSync(formId, AppConstants.kinds.downloadKind, "0");

            if (!fd.getDownloadStatus().contains("1"))
                fd.setDownloadUrl(url);
        } catch (Exception e) {
            logger.log(logPrefix + " downloadForm" + e.getLocalizedMessage());
        }
    }

    /**
     * Go through all the ids for downloads which are pending
     *
     * @return true if any pending form was handled or else false
     */
    public static boolean downloadPendingForms(boolean adaptive) {
        ArrayList<String> ids;

        // Held for the whole pass, including every HTTP request, so a second caller blocks until
        // the first finishes.
        synchronized (LOCK) {
            boolean downloaded = false;
            try {
                // The two queries split rows by the adaptive column; lastMode records which set
                // this pass works on so saved files are enqueued with that mode.
                if (adaptive) {
                    ids = queryAdaptiveFormIds();
                    lastMode = "1";
                } else {
                    ids = queryFormIdsToDownload();
                    lastMode = "0";
                }

                if (ids.size() == 0)
                    return false;

                // Offline returns false before touching any row, leaving every pending form for a
                // later pass.
                if (!AppContext.getInstance().getNetwork().isOnline())
                    return false;
                for (String formId : ids) {
                    // Shutdown or a current group database stops the pass and returns false even
                    // when earlier forms were already handled.
                    if (AppConstants.appState.shuttingDown)
                        return false;

                    if (DatabaseManager.getInstance().hasCurrentGroupDb())
                        return false;

                    // The row already exists, so this constructor only reads it back and does not
                    // change its adaptive flag.
                    FormSync downloadForm = new FormSync(formId, AppConstants.kinds.downloadKind);

                    // Ids with the s3_upload_ prefix are not fetched: their rows in both tables
                    // are removed instead.
                    if(formId.startsWith("s3_upload_"))
                        downloadForm.deleteForm();
                     else
                        downloadForm.download();
                    // Set after any attempt; the result of download() is not checked, so a failed
                    // fetch still counts as handled.
                    downloaded = true;
                }

                return downloaded;

            } catch (Exception e) {
                AppContext.getInstance().getLogger().log("downloadForm " + e.getMessage());
            }

            // Reached only after an exception; returns true if an earlier form in this pass was
            // handled.
            return downloaded;
        }
    }
    /**
     * Returns ids of form rows flagged adaptive '1' with status "0" (new) or "1" (started); status
     * "3" rows are left out. Returns an empty list during shutdown or on a query error.
     */
    public static ArrayList<String> queryAdaptiveFormIds(){
        ArrayList<String> ids = new ArrayList<>();
        Cursor c = null;
        try {
            if (!AppConstants.appState.shuttingDown) {
                c = DatabaseHelper2.query("form",
                                                   new String[]{"form_id"},
                                                   " (status = ? OR status = ?) and  adaptive = '1' ",
                                                   new String[]{"0", "1"},
                                                   null,
                                                   null,
                                                   null);
                if (c.moveToFirst())
                    do {
                        String formId = c.getString(0);
                        ids.add(formId);
                    } while (c.moveToNext());
            }
        } catch (Exception e) {
            logger.log(" getFormsToBeDownloded " + e.getMessage());
        } finally {
            if (c != null && !c.isClosed())
                c.close();
        }
        return ids;
    }

    /**
     * Ids of formupload rows with status "0" or "1"; there is no shutdown check here,
     * uploadPendingForms does it. An error yields an empty list.
     */
    public static  ArrayList<String> queryFormIdsToUpload(){
        ArrayList<String> ids = new ArrayList<>();
        Cursor c = null;
        try {
            c = DatabaseHelper2.query("formupload",
                    new String[]{"form_id"},
                    "status = ? or status = ? ",
                    new String[]{"0","1"},
                    null,
                    null,
                    null);
            if (c.moveToFirst())
                do {
                    ids.add(c.getString(0));
                } while (c.moveToNext());
        } catch (Exception e) {
            logger.log(" getAllFormsToBeUploded " + e.getMessage());
        } finally {
            if (c != null && !c.isClosed())
                c.close();
        }
        return ids;
    }

    public static ArrayList<String> queryFormIdsToDownload(){
        ArrayList<String> ids = new ArrayList<>();
        Cursor cursor = null;
        try {
            if (!AppConstants.appState.shuttingDown) {
                // Rows whose adaptive is '0', empty or NULL; with queryAdaptiveFormIds this covers
                // every row except ones holding some other adaptive value, which neither query
                // returns.
                cursor = DatabaseHelper2.query("form",
                                                    new String[]{"form_id"},
                                                    " (adaptive = '0' OR adaptive = '' OR adaptive IS NULL) AND (status = ? OR status = ?)",
                                                   new String[]{"0", "1"},
                                                   null,
                                                   null,
                                                   null);
                if (cursor.moveToFirst())
                    do {
                        String formId = cursor.getString(0);
                        ids.add(formId);
                    } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            logger.log(" getFormsToBeDownloded " + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return ids;
    }


    /**
     * Make upload a form entry in db table
     * Add form to database
     *
     * @param url    form url
     * @param formId form Id
     * @param data   form data
     */
    public static void uploadForm(String url, String formId, String data) {
        // Creates the formupload row with status "0" when missing, so the status read next is
        // normally "0" rather than null.
        FormSync fd = new FormSync(formId, AppConstants.kinds.uploadKind);
        // Data is stored unless the row's status contains "1"; the status itself is not changed,
        // so the row stays selected by queryFormIdsToUpload.
        if (!fd.getUploadStatus().contains("1")) {
            try {
                JSONObject object = new JSONObject();
                object.put("url", url);
                object.put("data", data);
                // The FORMUPLOAD branch stores url and data on the row and queues the files the
                // data references.
                fd.saveFormData(object, "FORMUPLOAD");
            } catch (Exception e) {
                logger.log(logPrefix + " uploadForm" + e.getLocalizedMessage());
            }
        }
    }


    /**
     * Go through all the ids for upload which are pending
     *
     * @return true if pending uploads were processed or else false
     */
    public static boolean uploadPendingForms() {
        try {

            ArrayList<String> ids = queryFormIdsToUpload();

            // An empty list returns false; otherwise the result is true once every id was tried,
            // even if none uploaded.
            if (ids.size() == 0)
                return false;

            if (AppConstants.appState.shuttingDown)
                return false;
            for (String formId : ids) {
                if (AppConstants.appState.shuttingDown)
                    return false;

                FormSync fd = new FormSync(formId, AppConstants.kinds.uploadKind);

                // A form that fails keeps its formupload row and pending status, so the next call
                // retries it.
                if (fd.uploadFileAndNotify()) {
                    logger.log(fd.formId + " form uploaded successfully");
                }
            }

            return true;
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log("uploadForm " + e.getMessage());
        }
        return false;
    }


    /**
     * Delete form is entry from database
     */
    public void deleteForm() {
        try {
            // Both tables are cleared for this id, so finishing a download also removes an upload
            // row with the same id, and the reverse.
            DatabaseHelper2.delete("form",
                              "form_id = ?",
                              new String[]{formId});
            DatabaseHelper2.delete("formupload",
                                   "form_id = ?",
                                   new String[]{formId});

        } catch (Exception e) {
            AppContext.getInstance().getLogger().log("deleteForm " + e.getMessage());
        }
    }

    /**
     * Download a form i.e make a http call and find for status code if is is for OK then read the data abd save it
     *
     * @return true if download successfully or else false
     */
    public boolean download() {
        // Marked "1" before the request so an interrupted attempt stays in the pending queries
        // ("0" or "1") and is retried, while downloadForm no longer replaces its url.
        setDownloadStatus("1");
        try {
            boolean isSave = false;
            // getDownloadUrl returns "" when the row is missing or the query fails.
            HttpResponse response = new HttpClient().get(getDownloadUrl());
            if (response.getStatus() == HttpResponse.STATUS_OK) {
                try {
                    String data = response.getBody();

                    JSONObject object = new JSONObject();
                    object.put("data", data);

                    // Reset because the field lives on this instance; a true left from an earlier
                    // save would delete rows without a new file.
                    formSaved = false;
                    saveFormData(object, "FORMDOWNLOAD");

                    // saveFormData catches and logs its own failures, so the rows are removed only
                    // when the file was written and queued.
                    if (formSaved) {
                        deleteForm();
                        isSave = true;
                    }
                } catch (Exception e) {
                    logger.log("downlaod form failed " + e.getMessage());
                }
            } else if (response.getStatus() == HttpResponse.STATUS_PROCESSING) {
                logger.log(" Processing " + formId);
                // Status "3" is outside the pending queries, so a form the server is still
                // processing is not fetched again by downloadPendingForms.
                setDownloadStatus("3");

            } else if (response.getStatus() >= HttpResponse.CLIENT_ERROR_MIN && response.getStatus() < HttpResponse.CLIENT_ERROR_MAX) {

                logger.log(" Deleted form " + formId);
                // A status in the client-error range drops the form for good by deleting its rows.
                deleteForm();
            }

            // Any other status leaves the row at "1", so the form is fetched again in a later
            // pass.
            return isSave;
        } catch (Exception e) {
            logger.log(" Exception in download form Deleted form " + getDownloadUrl());
            // Any exception, including a failed request, deletes the rows, so the form is not
            // retried.
            deleteForm();
        }

        return false;
    }

    /**
     * Get downLoadStatus from database
     *
     * @return downLoadStatus of the form
     */
    public String getDownloadStatus() {
        // Returns "" when no row exists or the query fails; callers test it with contains("1").
        String status = "";
        Cursor c = null;
        try {
            c = DatabaseHelper2.query("form",
                    new String[]{"status"},
                    " form_id=? ",
                    new String[]{formId},
                    null,
                    null,
                    null);

            if (c.moveToFirst())
                status = c.getString(0);
        } catch (Exception e) {
            logger.log(logPrefix + " getDownloadStatus " + e.getMessage());
        } finally {
            if (c != null && !c.isClosed())
                c.close();
        }
        return status;
    }

    /**
     * Get download Url from database
     *
     * @return Url
     */
    public String getDownloadUrl() {
        // Returns "" when the row is missing or the query fails.
        String url = "";
        Cursor cursor = null;
        try {

            cursor = DatabaseHelper2.query("form",
                    new String[]{"url"},
                    " form_id=? ",
                    new String[]{formId},
                    null,
                    null,
                    null);
            if (cursor.moveToFirst())
                url = cursor.getString(0);

        } catch (Exception e) {
            logger.log(logPrefix + " getDownloadUrl " + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return url;
    }

    /**
     * Get upload Url and data from database
     *
     * @return upload details like url and data
     */
    public JSONObject getUploadDetails() {
        // Stays null unless a row with status "0" or "1" exists; callers check for null before
        // reading url and data.
        JSONObject object = null;
        Cursor cursor = null;
        try {
            cursor = DatabaseHelper2.query("formupload",
                    new String[]{"url", "data"},
                    "form_id = ? and (status = ? or status = ? )",
                    new String[]{formId, "0", "1"},
                    null,
                    null,
                    null);
        if (cursor.moveToFirst()) {
            object = new JSONObject();
            String url = cursor.getString(0);
            object.put("url", url);
            object.put("data", cursor.getString(1));
        }
        } catch (Exception e) {
            AppContext.getInstance().getLogger().log(logTag  +  " getUploadDetails " + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return object;
    }

    /**
     * Get upload status from database
     *
     * @return upload status or null if there is none
     */
    public String getUploadStatus() {
        // Null when no row exists or on error; unlike getDownloadStatus it does not default to "".
        String status = null;
        Cursor cursor = null;
        try {
            cursor = DatabaseHelper2.query("formupload",
                    new String[]{"status"},
                    "form_id= ? ",
                    new String[]{formId},
                    null,
                    null,
                    null);

            if (cursor.moveToFirst())
                status = cursor.getString(0);

        } catch (Exception e){
            AppContext.getInstance().getLogger().log("getUploadStatus " + e.getMessage());
        } finally {
            if(cursor != null && !cursor.isClosed())
                cursor.close();
        }

        return status;
    }


    /**
     * checks if the entry for form exist if it does not exist make a entry with new form id
     */
    public final void makeDbEntries() {

        Cursor c = null;
        try {
            String table;

            // A kind containing the download kind uses the form table; every other kind, including
            // upload, uses formupload.
            if (kind.contains(AppConstants.kinds.downloadKind))
                table = "form";
            else
                table = "formupload";

            c = DatabaseHelper2.query(table,
                    new String[]{"form_id"},
                    "form_id = ?",
                    new String[]{formId},
                    null,
                    null,
                    null);
            if (c.moveToFirst()) {
                // An existing row is reused and its stored form_id replaces the field.
                formId = c.getString(0);
                c.close();
            } else {
                c.close();
                ContentValues values = new ContentValues();
                values.put("form_id", formId);
                // New rows start at status "0", which the pending queries pick up.
                values.put("status", "0");
                values.put("Adaptive", adaptive);

                DatabaseHelper2.insert(table, null, values);
            }

        } catch (Exception e) {
            logger.log(logPrefix + " makeDbEntries Exception " + e.getMessage());
        } finally {
            if (c != null && !c.isClosed())
                c.close();
        }
    }

    /**
     * Save downloaded form data in a file, or store the upload data and queue its files
     *
     * @param jsonObject form data with url and data
     * @param type FORMUPLOAD OR FORMDOWNLOAD
     */

    public void saveFormData(JSONObject jsonObject, String type) {
        try {
            if (type.contains("FORMDOWNLOAD")) {
                // Each download gets a new file named by the current time in milliseconds plus
                // .txt, so earlier files are not overwritten.
                String filePath = AppConstants.BaseUrls.getFormDir() + "/" + String.valueOf(Calendar.getInstance().getTimeInMillis()) + ".txt";
                if (FileUtils.createDirectory(filePath)) {
                    if (FileUtils.createFile(filePath)) {
                        String data = jsonObject.getString("data").trim();
                        if (FileUtils.writeFile(filePath, data, false)) {
                            String formId = this.formId;
                            // Read from the form row, so this must run before download() deletes
                            // that row.
                            String formUrl = getDownloadUrl();

                            // Passes the static lastMode, the mode of the latest
                            // downloadPendingForms pass, not this instance's adaptive value.
                            EventQueue.enqueue(formUrl, formId, type, filePath, lastMode);
                            formSaved = true;
                        } else
                            logger.log(logPrefix + " Write file failed ");
                    } else
                        logger.log(logPrefix + " File creation failed ");
                } else
                    logger.log(logPrefix + " DIR creation failed ");
            } else{
                ContentValues values = new ContentValues();
                values.put("url", jsonObject.getString("url"));
                values.put("data", jsonObject.getString("data"));

                // Stores url and data first, so the row keeps them even if queuing the files below
                // stops early.
                DatabaseHelper2.update("formupload", values, "form_id = ?", new String[]{formId});
                values.clear();

                JSONObject toBeUploadedData = new JSONObject(jsonObject.getString("data"));
                for (Iterator iterator = toBeUploadedData.keys(); iterator.hasNext(); ) {
                    String key = (String) iterator.next();
                    // Only string values containing "file##" are file references; the form id plus
                    // "##" plus the key forms the upload id that uploadFiles and setFileId split
                    // back apart.
                    if (toBeUploadedData.getString(key).contains("file##")) {

                        String id = formId + "##" + key;

                        // Example: key "photo" with value "file##A##B" splits to ["file", "A",
                        // "B"], queuing A and B under upload id formId##photo.
                        String[] parts =  toBeUploadedData.getString(key).split("##");

                        if(parts.length > 2) {
                            DownloadQueue.queueFile(parts[1], parts[2], id);
                        } else {
                            // A reference with fewer than three parts ends the whole method, so
                            // later keys in the data are not queued.
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
            logger.log(" save form data failed " + e.getMessage());
        }
    }

    /**
     * Update download status in db
     *
     * @param status download status of the form
     */
    public void setDownloadStatus(String status) {
        try {
            ContentValues values = new ContentValues();
            values.put("status", status);

            // Failures are only logged; the row keeps its old status.
            DatabaseHelper2.update("form", values, "form_id = ?", new String[]{formId});
        } catch (Exception e){
            AppContext.getInstance().getLogger().log("setDownloadStatus " +
                    "status" + status +
                    " Error: " + e.getMessage());
        }

    }

    /**
     * Update download url in db
     *
     * @param url download url
     */
    public void setDownloadUrl(String url) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        // No catch here, so a database error reaches the caller; downloadForm catches it.
        DatabaseHelper2.update("form", values, " form_id = ? ", new String[]{formId});
    }

    /**
     * Update file id with form data
     *
     * @param id     upload id made of the form id and the element key
     * @param fileId received from server
     */
    public final void setFileId(String id, String fileId) {
        try {
            // Reads data from this instance's upload row but writes to the form id taken from the
            // upload id; the two match when the upload id was built from this form.
            JSONObject details = getUploadDetails();
            if (details != null) {

                // since it will have a form id and element id
                String[] parts = id.split("##");


                // Example: id "f1##photo" with fileId "77" turns {"photo":"file##A##B"} into
                // {"photo":"77"}, so the value no longer matches "file##".
                JSONObject jsonObject = new JSONObject(details.getString("data"));

                jsonObject.remove(parts[1]);
                jsonObject.put(parts[1], fileId);

                ContentValues values = new ContentValues();
                values.put("data", jsonObject.toString());

                // Only the data column changes; the row's status is untouched.
                DatabaseHelper2.update("formupload",
                        values,
                        " form_id = ? ",
                        new String[]{parts[0]});


            }
        } catch (Exception e) {
            logger.log("set file ids " + e.getMessage());
        }
    }

    /**
     * Upload file and data
     *
     * @return true if it uploaded or else false
     */
    public boolean uploadFileAndNotify() {
        boolean isDone = false;
        try {
            // uploadFiles is false when a queued file fails to upload. Such a form is not posted
            // here and its row stays pending.
            if (uploadFiles()) {
                // Posted only after every queued file has its server id written into the stored
                // data, since the post sends the current data column.
                HttpResponse response = uploadFormData();
                if (response.getStatus() == HttpResponse.STATUS_OK) {
                    String messageId = null;

                    try {

                        // Read again from the row because setFileId may have changed the data; a
                        // missing notification_message throws and leaves messageId null.
                        JSONObject data = new JSONObject(getUploadDetails().getString("data"));
                        messageId = data.getString("notification_message");
                    } catch (Exception e) {

                        logger.log("no notification is set for file upload");

                    }

                    if (messageId != null) {

                        // Sent before deleteForm, because the url is read from the row that
                        // deleteForm removes.
                        AppContext.getInstance().getNetwork().sendNotification(messageId,
                                getUploadDetails().getString("url"),
                                "");
                    }
                    isDone = true;
                    // Removes both rows, so the form drops out of queryFormIdsToUpload; without an
                    // OK response the rows stay and are retried.
                    deleteForm();

                    logger.log("all file upload done");

                }
            }
        } catch (Exception e) {
            logger.log("upload file failed" + e.getMessage());
        }

        return isDone;
    }

    /**
     * upload form data
     *
     * @return the status of upload
     */
    public final HttpResponse uploadFormData() {
        // Returned as is when no pending details exist or the post throws.
        HttpResponse response = HttpResponse.empty();
        try {
            JSONObject details = getUploadDetails();
            if (details != null) {

                String url = details.getString("url");
                String data = details.getString("data");

                response = new HttpClient().post(url, data);
            }

        } catch (Exception e) {
            logger.log("uploadFormData failed " + e.getMessage());
        }
        return response;
    }

    /**
     * Upload data related to file
     *
     * @return true if it uploaded or else false
     */
    public boolean uploadFiles() {
        boolean isDone = false;
        try {
            // Entries queued by saveFormData through DownloadQueue.queueFile.
            JSONArray array = DownloadQueue.getFilesForForm(formId);

            // A form with no files has nothing to upload before its data.
            if (array.length() == 0)
                return true;

            for (int i = 0; i < array.length(); i++) {
                JSONObject object = (JSONObject) array.get(i);

                String url = object.getString("server_url");
                String localUrl = object.getString("local_url");
                String fileId = object.getString("id");
                String id = object.getString("upload_id");

                // upload_id is formId##key, so a contains check matches this form's entries; a
                // file missing locally is skipped without an upload.
                if (id.contains(formId)) {
                    if (DownloadQueue.fileExists(localUrl)) {

                        // The queue entry is marked "1" before the upload starts.
                        DownloadQueue.setStatus(fileId, "1");
                        HttpResponse response =  DownloadQueue.uploadFile(url, localUrl);
                        if (response.getStatus() == HttpResponse.STATUS_OK) {
                            // The body is read as a JSON array whose first object carries the
                            // server file id under fid.
                            JSONArray object1 = new JSONArray(response.getBody());
                            setFileId(id, object1.getJSONObject(0).getString("fid"));
                            // The local file is kept when the form id contains the first adaptive
                            // kind and deleted otherwise.
                            if(! formId.contains(AppConstants.kinds.adaptiveKinds[0]))
                                DownloadQueue.deleteFile(localUrl);

                            logger.log(logPrefix + " " + url + " file uploaded successfully fro the form id -"+ formId);
                        } else {
                            logger.log(logPrefix + " " + url + " file uplaod failed");
                            // Returns at once, leaving later entries unsent and the form row
                            // pending.
                            return false;
                        }

                    }

                }
                // Reached by entries whose upload_id does not match and by files missing locally,
                // so any such entry makes the result true. A failed upload makes the result false.
                isDone = true;
            }

        } catch (Exception e) {
            logger.log(logPrefix + "upload file failed" + e.getMessage());
        }
        // After an exception the value reached so far is returned, true if an earlier entry
        // completed.
        return isDone;
    }
}
