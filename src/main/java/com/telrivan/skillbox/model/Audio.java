/*
 * Describes one playable audio entry by URL, title, duration text, type, book file id and playlist
 * id; the constructor sets all six, and each has its own setter and getter, so any value can be
 * replaced later.
 */
package com.telrivan.skillbox.model;

public class Audio {
    private String mUrl;
    private String mTitle;

    public void setmTimeAudio(String mTimeAudio) {
        this.mTimeAudio = mTimeAudio;
    }

    private String mTimeAudio;
    private String mType;
    private String mBookFileAid;
    private String mAidPlaylist;

    /**
     * The second parameter is the playlist id, not the title: arguments go url, playlist id,
     * title, time, type, book file id, which differs from the field order above.
     */
    public Audio(String mUrl, String mAidPlaylist, String mTitle, String mTimeAudio, String mType, String mBookFileAid) {
        this.mUrl = mUrl;
        this.mTitle = mTitle;
        this.mTimeAudio = mTimeAudio;
        this.mType = mType;
        this.mBookFileAid = mBookFileAid;
        this.mAidPlaylist = mAidPlaylist;
    }

    public String getmAidPlaylist() {
        return mAidPlaylist;
    }

    public void setmAidPlaylist(String mAidPlaylist) {
        this.mAidPlaylist = mAidPlaylist;
    }

    public void setmBookFileAid(String mBookFileAid) {
        this.mBookFileAid = mBookFileAid;
    }

    public String getmBookFileAid() {
        return mBookFileAid;
    }

    public void setmType(String mType) {
        this.mType = mType;
    }

    public String getmType() {
        return mType;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public void setmUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public String getmUrl() {
        return mUrl;
    }

    public String getmTitle() {
        return mTitle;
    }

    public String getmTimeAudio() {
        return mTimeAudio;
    }
}
