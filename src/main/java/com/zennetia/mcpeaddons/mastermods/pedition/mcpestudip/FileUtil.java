/*
 * Provides storage helpers: app-named folders on external storage, files resolved inside them with
 * a containment check, recursive and temp-file deletion, and streaming an OkHttp response body to
 * disk. Both getFolder variants create missing directories on each call. Every getFile and
 * getTempFile variant goes through resolveInFolder, which rejects names whose canonical path falls
 * outside the target folder.
 */
package com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.swordmod.hepta.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

public class FileUtil {
    /**
     * Checks if external storage is available for read and write
     */
    public static boolean isExternalStorageAvailable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * Deletes depth-first, children before the directory, because a directory cannot be deleted
     * while it still has entries. The boolean results are ignored.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }

    /**
     * Deletes only the entries directly inside "<id>/temp" and logs each result. A non-empty
     * subdirectory is not removed and logs false.
     */
    public static void deleteTempFiles(Context context, int id) {

        File file = getFolder(context, id + "/temp");
        File[] files = file.listFiles();
        for (File f : files) {
            boolean b = f.delete();
            Log.e("tr", "delete " + f.getName() + " " + b);
        }
    }

    /**
     * Builds "<storage root>/<app_name>/<name>", where name may hold slashes such as "7/temp".
     * mkdirs also creates any missing parents.
     */
    public static File getFolder(Context context, String name) {
        File file;
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        file = new File(root, context.getResources().getString(R.string.app_name) + "/" + name);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * The public Downloads/<app_name> folder; DownloadService writes its files here through
     * getFile(context, name).
     */
    public static File getFolder(Context context) {
        File file;
        file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS), context.getResources().getString(R.string.app_name));
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getFile(Context context, String name) {
        return resolveInFolder(getFolder(context), name);
    }

    public static File getFile(Context context, String name, String type, int id) {
        // For example, name "map", type "zip" and id 7 give "<app_name>/7/map.zip".
        return resolveInFolder(getFolder(context, String.valueOf(id)), name + "." + type);
    }

    public static File getTempFile(Context context, String name, String type, int id) {
        return resolveInFolder(getFolder(context, id + "/temp"), name + "." + type);
    }

    private static File resolveInFolder(File folder, String name) {
        File file = new File(folder, name);
        try {
            // Canonical paths resolve ".." and symbolic links, so "../x" ends up outside the
            // folder and is rejected. The trailing separator keeps a sibling such as "App2/x" from
            // passing as part of "App".
            String base = folder.getCanonicalPath() + File.separator;
            if (!file.getCanonicalPath().startsWith(base)) {
                throw new IllegalArgumentException("Invalid file name: " + name);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Invalid file name: " + name, e);
        }
        return file;
    }


    /**
     * Returns true only after the whole stream has been copied and flushed. It returns false on an
     * IOException or any other Throwable. contentLength may be -1 when the length is unknown; it
     * is only used in the log line.
     */
    public static boolean writeResponseBodyToDisk(ResponseBody body, File file) {
        try {


            byte[] fileReader = new byte[4096];

            long fileSize = body.contentLength();
            long fileSizeDownloaded = 0;

            InputStream inputStream = body.byteStream();

            OutputStream outputStream = new FileOutputStream(file);

            try {
                while (true) {
                    int read = inputStream.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);

                    fileSizeDownloaded += read;

                    Log.e("tr", "file download: " + fileSizeDownloaded + " of " + fileSize);
                }

                outputStream.flush();

                return true;
            } catch (IOException e) {
                e.printStackTrace();

                return false;
            } finally {
                if (inputStream != null) {
                    // The finally block closes both streams on success and on failure.
                    inputStream.close();
                }

                outputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();

            return false;
        } catch (Throwable th) {
            return false;
        }
    }

    /**
     * Copies with a 1 KiB buffer until the end of the stream. It neither flushes nor closes, so
     * the caller owns both streams.
     */
    private static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] byteArray = new byte[1024];
        int read;
        while ((read = in.read(byteArray)) != -1) {
            out.write(byteArray, 0, read);
        }
    }
}
