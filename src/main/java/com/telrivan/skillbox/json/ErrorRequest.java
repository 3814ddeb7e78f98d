package com.telrivan.skillbox.json;

/**
 * Failure reply of the web service: the same body as a success reply, but with a status other
 * than the success value. Callers pick msg_th or msg by the language preference.
 */
public class ErrorRequest {

    /**
     * msg : message in the default language
     * msg_th : message in Thai
     */

    private String msg;
    private String msg_th;

    public String getMsg() {
        return msg;
    }

    public String getMsg_th() {
        return msg_th;
    }
}
