/*
 * Defines thirty-six int type codes as public static final constants, numbered 0 through 35
 * without gaps or repeats, so each value identifies exactly one type.
 */
package com.telrivan.skillbox;

public class ElibraryType {

    /**
     * Because these are compile-time constants, their values are copied into any class that uses
     * them, so changing a number needs those classes recompiled; they can also serve as switch
     * case labels.
     */
    public static final int TYPE_CATEGORIES = 0;
    public static final int TYPE_RELEASES = 1;
    public static final int TYPE_TITLE = 2;
    public static final int TYPE_SECTION = 3;
    public static final int TYPE_DETAIL_TITLE = 4;
    public static final int TYPE_DETAIL = 5;
    public static final int TYPE_DETAIL_DOWNLOAD = 6;
    public static final int TYPE_DETAIL_PREVIEW = 7;

    /**
     * Blank lines only group the constants; numbering runs on across groups, e.g.
     * TYPE_DETAIL_PREVIEW 7 is followed by TYPE_BANNER 8.
     */
    public static final int TYPE_BANNER = 8;
    public static final int TYPE_TITLE_VDO = 9;
    public static final int TYPE_REVIEW_SUMMIT = 10;

    public static final int TYPE_BANNER_IMAGE = 11;
    public static final int TYPE_DETAIL_COPYBOOK = 12;
    public static final int TYPE_DETAIL_WRITE = 13;
    public static final int TYPE_DETAIL_PLAYLIST = 14;

    public static final int TYPE_RECYCLER_AUDIO = 15;
    public static final int TYPE_POPULAR = 16;
    public static final int TYPE_BOOK = 17;
    public static final int TYPE_MAGAZINE = 18;
    public static final int TYPE_CD_DVD = 19;
    public static final int TYPE_EBOOK = 20;
    public static final int TYPE_EMAGAZINE = 21;
    public static final int TYPE_INFORMATION = 22;
    public static final int TYPE_MULTIMEDIA = 23;
    public static final int TYPE_NEWS = 24;
    public static final int TYPE_NEW_EPISODES = 25;
    public static final int TYPE_USER = 26;
    public static final int TYPE_USER_LIST = 27;

    public static final int TYPE_REWARDS_ITEM = 28;
    public static final int TYPE_REWARDS_DETAIL_IMAGE = 29;
    public static final int TYPE_REWARDS_DETAIL_TITLE = 30;
    public static final int TYPE_REWARDS_REDEEM = 31;
    public static final int TYPE_AUDIOBOOK = 32;
    public static final int TYPE_RECOMMEND = 33;

    /**
     * The highest code is 35; a new type should take 36 to keep every value unique.
     */
    public static final int TYPE_DETAIL_MAR = 34;
    public static final int TYPE_RECYCLER_MAR = 35;
}
