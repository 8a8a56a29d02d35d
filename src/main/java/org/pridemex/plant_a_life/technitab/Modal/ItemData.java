/*
 * Holds one blog post's title, id, image address and date as Strings, each null until its setter
 * runs; id can be set but is never read back.
 */
package org.pridemex.plant_a_life.technitab.Modal;

/**
 * One blog post row: filled by blog_listing_new, bound by RecyclerViewAdapter.
 */
public class ItemData {
    private String name, id, image_url, date;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
