/*
 * Plain holder for one list entry: an id and the URLs of its animated GIF and its thumbnail. Each
 * field is filled through its own setter and stays null until set.
 */
package com.dalnozo.inspirational.utility;

public class Itemdata {
    String id, gifUrl, thumbUrl;

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGifUrl() {
        return this.gifUrl;
    }

    public void setGifUrl(String gifUrl) {
        this.gifUrl = gifUrl;
    }

    public String getThumbUrl() {
        return this.thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }
}
