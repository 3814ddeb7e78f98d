package com.telrivan.skillbox.json;

import java.util.List;

/**
 * Reply of the contact email request: where suggestions are sent, and the subject used for them.
 */
public class ContactEmail {

    /**
     * status : success
     * result : [{"contact_name":"Suggestion","contact_email":"(address)"}]
     */

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {

        private String contact_name;
        private String contact_email;

        public String getContact_name() {
            return contact_name;
        }

        public String getContact_email() {
            return contact_email;
        }
    }
}
