/*
 * Formats a size for display by appending " MB", with no scaling or rounding: 12 becomes "12 MB".
 */
package com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip;

public class Utils {

    /**
     * DownloadService passes sizes that are already whole MiB.
     */
    public static String readableFileSize(long size) {
        return size + " MB";
    }
}
