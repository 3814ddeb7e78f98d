package com.telrivan.skillbox.json;

import java.util.List;

/**
 * List of departments offered on the register page. A department is shown by its name and sent
 * by its aid.
 */
public class Department {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {

        private String aid;
        private String name;

        public String getAid() {
            return aid;
        }

        public String getName() {
            return name;
        }
    }
}
