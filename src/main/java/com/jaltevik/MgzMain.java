package com.jaltevik;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.cyvolia.api.AdUnits;
import com.cyvolia.api.CyvoliaAPI;
import com.cyvolia.api.CyvoliaAPIResponse;

import java.util.List;

/*! \class MgzMain
 * 	Class MgzMain implement main SDK functions.<br>
 * 	MgzMain used to correct work with Cyvolia API server.
 */

public class MgzMain {

    public Context context;

    public boolean hasError = false;                //!< Boolean Error flag

    public String app_version;                      //!< Application version

    public CyvoliaAPI cyvoliaAPI;                   //!< Main class object for interaction with server

    public String apiServerName = "http://api.example";     //!< Cyvolia server API address

    /**
     * Used both as the local database prefix and as the server application id. The one-argument
     * constructor keeps this default.
     */
    public String applicationId = "YOUR_APPLICATION_ID";   //!< Default sample. Change this name in constructor of MgzMain class

    public int appDataVersion = 0;                  //!< Data version (This is version of structure).

    public String installationId = "";              //!< User installation ID. Every installation have own unique ID.

    private String authToken = "";                  //!< User AuthToken.

    /**
     * Constructor to initialize application properties and data.
     *
     * @param context       in Application context.
     * @param _application_id    in Application package.
     */
    public MgzMain(Context context, String _application_id) {
        // This must be assigned before constructor() runs, because that method names the database
        // and builds CyvoliaAPI from it.
        applicationId = _application_id;
        this.context = context;
        constructor();
    }

    /**
     * Constructor to initialize application properties and data.
     *
     * @param context application context from Activity.
     */
    public MgzMain(Context context) {
        this.context = context;
        constructor();
    }

    /**
     * Inside constructor method.
     * Internal method who initialize application properties, local cache DB and Cyvolia API server.
     */
    private void constructor() {

        // The database file is named from applicationId. For example, "recipe.example.com" gives
        // "recipe.example.com_app_db".
        MgzDataSource db = new MgzDataSource(context, applicationId);

        installationId = db.getValue("installationId");

        // The id is generated once and persisted, so later launches reuse it. Both a missing row
        // (null) and an empty value trigger a new one.
        if (installationId == null || installationId.isEmpty()) {
            installationId = MgzMiscellaneous.getUUID();
            db.setValue("installationId", installationId);
        }

        Log.d("DEBUG/MGZMAIN", "installationId:" + installationId);


        authToken = db.getValue("authToken");
        if (authToken == null || authToken.isEmpty()) {
            authToken = "";
        }

        try {
            // versionName comes from the manifest. Any failure, including a missing package,
            // leaves "0.0".
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            app_version = pInfo.versionName;
        } catch (Exception e) {
            app_version = "0.0";
        }

        // All needed values are already copied into fields, so the database can be closed before
        // CyvoliaAPI is built.
        db.close();

        cyvoliaAPI = new CyvoliaAPI(context, apiServerName, applicationId, installationId, app_version, authToken);
    }

    /**
     * Clear local cache.
     */
    public void CacheFlush() {
        cyvoliaAPI.CacheFlush();
    }

    /**
     * Get feed for site_id.
     *
     * @param site_id - site Id
     * @return MgzResponse object
     */
    public MgzResponse FeedSiteGet(String site_id) {
        MgzResponse mgzResponse = new MgzResponse();

        // Each wrapper copies data and succeed, and builds an MgzResponseError only when the
        // server reported one. Otherwise error stays null.
        CyvoliaAPIResponse response = cyvoliaAPI.FeedSiteGet(site_id);

        mgzResponse.data = response.data;
        mgzResponse.succeed = response.succeed;

        if (response.error != null)
            mgzResponse.error = new MgzResponseError(response.error.message, response.error.code);

        return mgzResponse;
    }

    /**
     * Get page data from server with required key
     * @param page_key - Page unique key (recipe only for example)
     * @return MgzResponse object
     */
    public MgzResponse PageGet(String page_key) {
        MgzResponse mgzResponse = new MgzResponse();


        CyvoliaAPIResponse response = cyvoliaAPI.PageGet(page_key);
        mgzResponse.data = response.data;
        mgzResponse.succeed = response.succeed;

        if (response.error != null)
            mgzResponse.error = new MgzResponseError(response.error.message, response.error.code);

        return mgzResponse;
    }

    /**
     * Get node data from server with required key
     * @param key - Node unique key (recipe only for example)
     * @return MgzResponse object
     */
    public MgzResponse NodeGet(String key) {
        MgzResponse mgzResponse = new MgzResponse();


        CyvoliaAPIResponse response = cyvoliaAPI.NodeGet(key);
        mgzResponse.data = response.data;
        mgzResponse.succeed = response.succeed;

        if (response.error != null)
            mgzResponse.error = new MgzResponseError(response.error.message, response.error.code);

        return mgzResponse;
    }

    /**
     * Get data of page rating
     *
     * @param page_id   - Page Id
     * @return MgzResponse object
     */
    public MgzResponse PageRateGet(String page_id) {
        MgzResponse mgzResponse = new MgzResponse();


        CyvoliaAPIResponse response = cyvoliaAPI.WoopagesPageRateGet(page_id);
        mgzResponse.data = response.data;
        mgzResponse.succeed = response.succeed;

        if (response.error != null)
            mgzResponse.error = new MgzResponseError(response.error.message, response.error.code);

        return mgzResponse;
    }

    /**
     * Get AdUnits response
     * @param secret_key    - application secret key
     * @return MgzResponse object
     */
    public MgzResponse AdUnitsGet(String secret_key) {
        MgzResponse mgzResponse = new MgzResponse();


        // response.data is cast to a raw List, so any other non-null type throws
        // ClassCastException here.
        CyvoliaAPIResponse response = cyvoliaAPI.AdunitParametersGet(applicationId, secret_key);
        mgzResponse.data = new AdUnits((List) response.data);
        mgzResponse.succeed = response.succeed;

        if (response.error != null)
            mgzResponse.error = new MgzResponseError(response.error.message, response.error.code);


        return mgzResponse;
    }

    /**
     * Blank
     *
     * @param page_key Key from alias string
     * @return MgzResponse object
     */
    public MgzResponse BlankMethod(String page_key) {
        // This returns the defaults: succeed true, with data and error null.
        MgzResponse mgzResponse = new MgzResponse();

        return mgzResponse;
    }

}
