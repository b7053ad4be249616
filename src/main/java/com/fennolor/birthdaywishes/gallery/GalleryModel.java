/*
 * Value holder pairing a picture URL with its category name; both are set once in the constructor
 * and have no setters.
 */
package com.fennolor.birthdaywishes.gallery;

/**
 * One picture of the wishes gallery and the category it belongs to
 */
public class GalleryModel {

    private String category;
    private String url;

    public GalleryModel(String category, String url) {
        this.category = category;
        this.url = url;
    }

    public String getCategory() {
        return category;
    }

    public String getUrl() {
        return url;
    }
}
