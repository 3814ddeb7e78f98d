/*
 * Holds a podcast search reply in three parts: a message in two variants, a status string, and a
 * ResultBean that carries separate episode and station lists. Every member is a private field with
 * a public getter and setter and no other logic, so nothing is checked or converted on the way in
 * or out. The nested types are static, so Episodes and Stations objects exist without an enclosing
 * SearchPodcast. Numeric-looking values such as counts and lengths are kept as String, except the
 * favourite flags, which are int.
 */
package com.telrivan.skillbox.json;

import java.util.List;

public class SearchPodcast {

    /**
     * Each of these starts as null until its setter runs, and no getter substitutes a default, so
     * callers reading a reply must check for null.
     */
    private String msg;
    private String status;
    private ResultBean result;

    public String getMsg() {
        return msg;
    }

    /**
     * Returns the second message variant stored in msg_th; it is independent of msg, and setting
     * one never changes the other.
     */
    public String getMsg_th() {
        return msg_th;
    }

    public void setMsg_th(String msg_th) {
        this.msg_th = msg_th;
    }

    /**
     * Declared after its accessors, which Java allows; it behaves like the other private fields
     * and defaults to null.
     */
    private String msg_th;

    public String getStatus() {
        return status;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Groups the two result lists; episodes and stations are set and read separately, so either
     * can be present while the other stays null.
     */
    public static class ResultBean {
        private List<Episodes> episodes;

        /**
         * Returns the stored list reference itself, so changes a caller makes to it are seen by
         * every other holder of this ResultBean.
         */
        public List<Episodes> getEpisodes() {
            return episodes;
        }

        public List<Stations> getStations() {
            return stations;
        }

        private List<Stations> stations;

        public void setEpisodes(List<Episodes> episodes) {
            this.episodes = episodes;
        }

        public void setStations(List<Stations> stations) {
            this.stations = stations;
        }


        /**
         * One episode row; station_aid and station_name are plain strings kept on the episode, and
         * nothing here ties them to any Stations entry in the same result.
         */
        public static class Episodes {

            private String aid;
            private String title;
            private String description;
            private String station_aid;
            private String station_name;

            public String getAid() {
                return aid;
            }

            public String getTitle() {
                return title;
            }

            public String getDescription() {
                return description;
            }

            public String getStation_aid() {
                return station_aid;
            }



            public void setAid(String aid) {
                this.aid = aid;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setStation_aid(String station_aid) {
                this.station_aid = station_aid;
            }

            public void setStation_name(String station_name) {
                this.station_name = station_name;
            }

            /**
             * is_fav is an int, so when never set it reads as 0 rather than null, unlike the
             * String fields of this class.
             */
            public void setIs_fav(int is_fav) {
                this.is_fav = is_fav;
            }

            public void setPublished_date(String published_date) {
                this.published_date = published_date;
            }

            public void setFile_path(String file_path) {
                this.file_path = file_path;
            }

            /**
             * length, like published_date, is stored as text with no format check, so any duration
             * or date parsing is left to the caller.
             */
            public void setLength(String length) {
                this.length = length;
            }

            public String getStation_name() {
                return station_name;
            }

            private int is_fav;
            private String published_date;
            private String file_path;

            public int getIs_fav() {
                return is_fav;
            }

            public String getPublished_date() {
                return published_date;
            }

            public String getFile_path() {
                return file_path;
            }

            public String getLength() {
                return length;
            }

            private String length;

        }

        /**
         * One station row; total_ep, total_followers and is_featured are Strings, so comparing or
         * summing them needs parsing first, while is_fav is an int that defaults to 0.
         */
        public static class Stations {

            private String aid;
            private String station_name;
            private int is_fav;

            public String getAid() {
                return aid;
            }

            public String getStation_name() {
                return station_name;
            }

            public int getIs_fav() {
                return is_fav;
            }

            public String getCreator_name() {
                return creator_name;
            }

            public String getLast_episode_published_date() {
                return last_episode_published_date;
            }

            public String getTotal_ep() {
                return total_ep;
            }

            public String getTotal_followers() {
                return total_followers;
            }

            public String getIs_featured() {
                return is_featured;
            }

            private String creator_name;
            private String last_episode_published_date;
            private String total_ep;
            private String total_followers;
            private String is_featured;


            public void setAid(String aid) {
                this.aid = aid;
            }

            public void setStation_name(String station_name) {
                this.station_name = station_name;
            }

            public void setIs_fav(int is_fav) {
                this.is_fav = is_fav;
            }

            public void setCreator_name(String creator_name) {
                this.creator_name = creator_name;
            }

            public void setLast_episode_published_date(String last_episode_published_date) {
                this.last_episode_published_date = last_episode_published_date;
            }

            public void setTotal_ep(String total_ep) {
                this.total_ep = total_ep;
            }

            public void setTotal_followers(String total_followers) {
                this.total_followers = total_followers;
            }

            public void setIs_featured(String is_featured) {
                this.is_featured = is_featured;
            }
        }
    }
}
