/*
 * Read-only data that Gson fills from the keys title, url and fileName. fileName also serves as
 * the button tag and the progress id that link ModActivity to the broadcasts.
 */
package com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip.mod;

import java.io.Serializable;

/**
 * One file of a mod: the button's title, where to fetch it and the name it is saved under.
 */
public class Download implements Serializable {

    private String title;
    private String url;
    private String fileName;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }
}
