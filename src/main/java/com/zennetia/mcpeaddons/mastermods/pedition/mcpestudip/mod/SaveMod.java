/*
 * Room entity with one row per saved file. Room needs the setters because the fields are private,
 * and SaveModDao reads and writes whole rows.
 */
package com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip.mod;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A downloaded file: the mod as JSON, its category and image, the download's title and URL, and
 * the path (patch) the file was saved to.
 */
@Entity
public class SaveMod {

    /**
     * 0 means the row is not yet stored: Room assigns the id on insert, and delete matches rows by
     * it.
     */
    @PrimaryKey(autoGenerate = true)
    private long id;
    /**
     * Gson JSON of the whole Mod. Opening a saved row parses it back and passes it to ModActivity.
     */
    private String mod;
    private String cat;
    private String title;
    private String image;
    private String url;
    /**
     * Full path of the written file; in ModActivityTest it equals FileUtil.getFile(app, fileName).
     */
    private String patch;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMod() {
        return mod;
    }

    public void setMod(String mod) {
        this.mod = mod;
    }

    public String getCat() {
        return cat;
    }

    public void setCat(String cat) {
        this.cat = cat;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPatch() {
        return patch;
    }

    public void setPatch(String patch) {
        this.patch = patch;
    }
}
