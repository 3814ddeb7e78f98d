package com.telrivan.skillbox.json;

/**
 * Start-up settings sent by the script request. Every value is a string (SERVER_STATUS is "1"
 * when the service is open) and the splash screen saves each one into the preferences.
 */
public class Script {

    /**
     * WEBSERVICE_ROOT_PATH : base path of the web service
     * FORGOT_PASSWORD_PATH : path of the forgot password page
     * ROOT_HTTP_URL_PATH : http root path
     * ROOT_URL : root url
     * SKYEPUB_LICEBSE_CODE : license code of the epub reader
     * SERVER_MSG : message shown when the service is closed, empty otherwise
     * SERVER_STATUS : 1
     * VERSION_ANDROID : latest app version
     * EMAIL : contact email
     * API_KEY : api key
     * API_KEY_TRANSLATE : translate api key
     * FORGOT_EXTERNAL_URL : external forgot password url
     */

    private String WEBSERVICE_ROOT_PATH;
    private String FORGOT_PASSWORD_PATH;
    private String ROOT_HTTP_URL_PATH;
    private String ROOT_URL;
    private String SKYEPUB_LICEBSE_CODE;
    private String SERVER_MSG;
    private String SERVER_STATUS;
    private String VERSION_ANDROID;
    private String EMAIL;
    private String API_KEY;
    private String API_KEY_TRANSLATE;
    private String FORGOT_EXTERNAL_URL;

    public String getWEBSERVICE_ROOT_PATH() {
        return WEBSERVICE_ROOT_PATH;
    }

    public String getFORGOT_PASSWORD_PATH() {
        return FORGOT_PASSWORD_PATH;
    }

    public String getROOT_HTTP_URL_PATH() {
        return ROOT_HTTP_URL_PATH;
    }

    public String getROOT_URL() {
        return ROOT_URL;
    }

    public String getSKYEPUB_LICEBSE_CODE() {
        return SKYEPUB_LICEBSE_CODE;
    }

    public String getSERVER_MSG() {
        return SERVER_MSG;
    }

    public String getSERVER_STATUS() {
        return SERVER_STATUS;
    }

    public String getVERSION_ANDROID() {
        return VERSION_ANDROID;
    }

    public String getEMAIL() {
        return EMAIL;
    }

    public String getAPI_KEY() {
        return API_KEY;
    }

    public String getAPI_KEY_TRANSLATE() {
        return API_KEY_TRANSLATE;
    }

    public String getFORGOT_EXTERNAL_URL() {
        return FORGOT_EXTERNAL_URL;
    }
}
