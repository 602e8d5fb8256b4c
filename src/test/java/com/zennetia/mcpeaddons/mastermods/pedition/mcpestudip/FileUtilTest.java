/*
 * Pins down FileUtil's paths on external storage and its file operations. The tests check where
 * plain, numbered and temp files go and that names reaching outside their folder are refused. They
 * also check that temp files and whole folders are deleted, and that a response body is copied
 * byte for byte.
 */
package com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The Addons folder at the root of external storage; numbered files live in subfolders of it.
     */
    private final File app = new File(Environment.getExternalStorageDirectory(), "Addons");

    @After
    public void closeDatabase() {
        App.getInstance().getDatabase().close();
    }

    @Test
    public void namesStayInsideTheirFolder() {
        File downloads = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Addons");
        // A name alone goes to Addons inside the public Downloads folder. A name, an extension and
        // a number go to Addons/<number>/name.extension, and temp files go one level deeper, in
        // temp.
        assertEquals(new File(downloads, "a.mcpack"), FileUtil.getFile(context, "a.mcpack"));
        assertEquals(new File(app, "7/a.png"), FileUtil.getFile(context, "a", "png", 7));
        assertEquals(new File(app, "7/temp/a.png"), FileUtil.getTempFile(context, "a", "png", 7));
        // "../x" would leave its folder, so all three forms must throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> FileUtil.getFile(context, "../x"));
        assertThrows(IllegalArgumentException.class, () -> FileUtil.getFile(context, "../x", "png", 7));
        assertThrows(IllegalArgumentException.class, () -> FileUtil.getTempFile(context, "../x", "png", 7));
    }

    @Test
    public void deletesTempFilesAndFolders() throws Exception {
        File temp = FileUtil.getTempFile(context, "a", "png", 7);
        // Files.write needs the parent folder to exist, which this test expects getTempFile to
        // have provided.
        Files.write(temp.toPath(), new byte[]{1});
        FileUtil.deleteTempFiles(context, 7);
        // list() is null for a folder that is gone, so a length of 0 shows the temp folder is kept
        // but emptied.
        assertEquals(0, temp.getParentFile().list().length);

        File file = FileUtil.getFile(context, "a", "png", 8);
        Files.write(file.toPath(), new byte[]{1});
        FileUtil.deleteRecursive(file.getParentFile());
        assertFalse(file.getParentFile().exists());
    }

    @Test
    public void writesTheBodyToDisk() throws Exception {
        byte[] bytes = {1, 2, 3, 4};
        File file = FileUtil.getFile(context, "a.mcpack");
        assertTrue(FileUtil.writeResponseBodyToDisk(ResponseBody.create(MediaType.get("application/zip"), bytes), file));
        // writeResponseBodyToDisk must report true, and the file must hold exactly the four body
        // bytes.
        assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
    }
}
