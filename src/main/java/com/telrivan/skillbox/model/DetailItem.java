package com.telrivan.skillbox.model;

/**
 * Description row of the detail page, type 5: title, author and description text.
 */
public class DetailItem extends BaseElibraryItem {
    private String title;
    private String author;
    private String description;

    public DetailItem() {
        super(5);
    }

    public void setTitle(String title) {
        this.title = title;
    }
    public String getTitle() {
        return title;
    }
    public void setAuthor(String author) {
        this.author = author;
    }
    public String getAuthor() {
        return author;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public String getDescription() {
        return description;
    }
}
