/*
 * Read-only record of one add-on. It has no setters, so values come only from Gson or from
 * deserializing an intent extra. Every field type, the Download list included, must stay
 * Serializable for the "mod" extra to work.
 */
package com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip.mod;

import java.io.Serializable;
import java.util.List;

/**
 * One add-on as the backend sends it. Gson fills the fields, and the whole object travels as the
 * "mod" extra and as the JSON kept in SaveMod.
 */
public class Mod implements Serializable {

    private String title;
    private String category;
    private String rates;
    private String views;
    private String image;
    private String url;
    private String cookie;
    /**
     * The index order here is the order of ModActivity's buttons and of the "position" it sends to
     * DownloadService.
     */
    private List<Download> downloads;

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }

    public String getRates() {
        return rates;
    }

    public String getViews() {
        return views;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public String getCookie() {
        return cookie;
    }

    public List<Download> getDownloads() {
        return downloads;
    }
}
