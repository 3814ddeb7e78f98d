/*
 * Holds the text fields of one item: a name, a code and a news id, plus an optional image
 * reference and count.
 */
package com.telrivan.skillbox;

public class Composer {
    public static final String TAG = "Composer";
    public String name, code, img_book, txt_number_wow, news_id;
    public Boolean wow = false;

    public Composer(String name, String code, String news_id) {
        this.name = name;
        this.code = code;
        this.news_id = news_id;
    }

    public Composer(String name, String code, String img_book, String news_id) {
        this.name = name;
        this.code = code;
        this.news_id = news_id;
        this.img_book = img_book;
        this.wow = false;
    }

    /**
     * Only this constructor sets wow to true, marking that txt_number_wow was supplied; the others
     * leave wow false and that field null.
     */
    public Composer(String name, String code, String img_book, String txt_number_wow, String news_id) {
        this.name = name;
        this.code = code;
        this.news_id = news_id;
        this.img_book = img_book;
        this.txt_number_wow = txt_number_wow;
        this.wow = true;
    }
}
