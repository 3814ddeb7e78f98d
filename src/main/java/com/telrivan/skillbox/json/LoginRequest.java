package com.telrivan.skillbox.json;

/**
 * Reply of the social login request. Its result carries the token that the second social login
 * call sends back.
 */
public class LoginRequest {

    /**
     * status : complete
     * result : {"token":""}
     */

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private String token;

        public String getToken() {
            return token;
        }
    }
}
