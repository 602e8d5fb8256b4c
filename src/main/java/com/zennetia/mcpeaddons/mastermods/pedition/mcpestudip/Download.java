/*
 * Holds one download's progress so DownloadService can send it in a broadcast and ModActivity can
 * read it back. It has only plain getters and setters, and it is Serializable so the whole object
 * can be put into an intent extra.
 */
package com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip;

import java.io.Serializable;

/**
 * The progress of one download, sent as the "item" extra of "message_progress" broadcasts. The
 * id is the download's file name; the sizes are in whole MiB.
 */
public class Download implements Serializable {

    /**
     * A percentage that ModActivity shows on the matching button with "%" appended, so 100 reads
     * "100%".
     */
    private int progress;
    private String id;
    private int totalFileSize;
    private long currentFileSize;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getTotalFileSize() {
        return totalFileSize;
    }

    public void setTotalFileSize(int totalFileSize) {
        this.totalFileSize = totalFileSize;
    }

    public long getCurrentFileSize() {
        return currentFileSize;
    }

    public void setCurrentFileSize(long currentFileSize) {
        this.currentFileSize = currentFileSize;
    }
}
