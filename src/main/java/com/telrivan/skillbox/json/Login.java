/*
 * Maps the login reply's result object into ResultBean, whose field names match the reply's keys.
 * Callers read the account values through getResult and the bean's getters, and nothing here can
 * change them after parsing. The reply's status has no field, so it is not kept.
 */
package com.telrivan.skillbox.json;

/**
 * Reply of a successful login. The account values the app keeps are in result.
 */
public class Login {

    /**
     * status : complete
     * result : {"aid":"","user_section_aid":"","user_role_aid":"","department_name":"","avatar":"","avatar_thumb":"","is_first_login":"","username":"","first_name":"","last_name":"","token":""}
     */

    private ResultBean result;

    /**
     * Null when the reply had no result object, because the field starts null and nothing here
     * sets it.
     */
    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        /**
         * The ids are kept as text, so callers must compare them as strings rather than as
         * numbers.
         */
        private String aid;
        private String user_section_aid;
        private String user_role_aid;
        private String department_name;
        private String avatar;
        private String avatar_thumb;
        /**
         * Kept as text and saved to the preferences as it comes.
         */
        private String is_first_login;
        private String username;
        private String first_name;
        private String last_name;
        /**
         * Returned exactly as sent, with no trimming or checks.
         */
        private String token;

        public String getAid() {
            return aid;
        }

        public String getUser_section_aid() {
            return user_section_aid;
        }

        public String getUser_role_aid() {
            return user_role_aid;
        }

        public String getDepartment_name() {
            return department_name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getAvatar_thumb() {
            return avatar_thumb;
        }

        public String getIs_first_login() {
            return is_first_login;
        }

        public String getUsername() {
            return username;
        }

        public String getFirst_name() {
            return first_name;
        }

        public String getLast_name() {
            return last_name;
        }

        public String getToken() {
            return token;
        }
    }
}
