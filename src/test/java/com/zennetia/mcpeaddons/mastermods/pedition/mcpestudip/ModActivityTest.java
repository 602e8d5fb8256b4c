/*
 * Follows a mod from its card to a saved file. The More button opens ModActivity, and a download
 * button starts DownloadService; its broadcasts and its database row are then checked. Two edge
 * cases follow: a file name outside its folder and a missing file. The last test checks the ad
 * rows of the mod list and the counting of openings. DownloadService is created and started by
 * hand because Robolectric only records startService calls.
 */
package com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.swordmod.hepta.R;
import com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip.adapters.ModAdapter;
import com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip.mod.Mod;
import com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip.mod.SaveMod;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

public class ModActivityTest extends BackendTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Taps More on the first card and opens the screen it asks for. */
    private ModActivity openFirstMod() throws InterruptedException {
        startMain().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_more).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ModActivity.class.getName(), intent.getComponent().getClassName());
        // The recorded intent is replayed into a real ModActivity, so the "mod" extra arrives just
        // as the card sent it.
        return Robolectric.buildActivity(ModActivity.class, intent).setup().get();
    }

    @Test
    public void moreOpensTheModScreen() throws Exception {
        ModActivity activity = openFirstMod();
        assertEquals("Dragon Armor", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        LinearLayout downloads = activity.findViewById(R.id.downloads);
        // The mod's buttons start at child 2, after the two views the layout already holds; child
        // 3 is the second download.
        assertEquals("Behavior pack", ((Button) downloads.getChildAt(2)).getText().toString());
        assertEquals("Resource pack", ((Button) downloads.getChildAt(3)).getText().toString());
    }

    @Test
    public void aDownloadButtonSavesTheFile() throws Exception {
        Button button = (Button) ((LinearLayout) openFirstMod().findViewById(R.id.downloads)).getChildAt(3);
        button.performClick();
        Intent intent = shadowOf(app).getNextStartedService();
        // Child 3 is the second download, so position must be 1. A missing extra would give the
        // default 0 and fail this check.
        assertEquals(1, intent.getIntExtra("position", 0));
        // No flags and start id 1; the wait below expects the service to stop itself with that id.
        DownloadService service = Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1).get();

        // Both must hold: ModActivity's receiver has turned the button text to "100%", and the
        // service has stopped itself with id 1.
        waitFor(() -> "100%".equals(button.getText().toString()) && shadowOf(service).getStopSelfId() == 1);
        SaveMod saved = App.getInstance().getDatabase().getSaveModDao().getAll().get(0);
        assertEquals("Resource pack", saved.getTitle());
        assertEquals("Addons", saved.getCat());
        assertEquals(backend.getUrl() + "/files/icon.png", saved.getImage());
        // image and url are the backend's relative paths made absolute by the server. url is the
        // download's own file, not the mod's page.
        assertEquals(backend.getUrl() + "/files/dragon-armor-rp.mcpack", saved.getUrl());
        assertEquals("Dragon Armor", new Gson().fromJson(saved.getMod(), Mod.class).getTitle());
        File file = new File(saved.getPatch());
        assertEquals(FileUtil.getFile(app, "dragon-armor-rp.mcpack"), file);
        // The file sits at FileUtil.getFile for the download's fileName, and its bytes match those
        // the backend served.
        assertArrayEquals(Files.readAllBytes(new File(Backend.FOLDER, "files/dragon-armor-rp.mcpack").toPath()), Files.readAllBytes(file.toPath()));

        // Pausing and resuming runs MainActivity.onResume, which reloads the saved list from Room
        // and now finds the new row.
        main.pause().resume();
        assertEquals(1, ((RecyclerView) main.get().findViewById(R.id.saved)).getAdapter().getItemCount());
    }

    @Test
    public void aFileNameOutsideTheFolderWritesNothing() {
        Mod mod = new Gson().fromJson("{\"downloads\":[{\"url\":\"" + backend.getUrl() + "/files/castle.mcworld\",\"fileName\":\"../x\"}]}", Mod.class);
        Intent intent = new Intent(app, DownloadService.class).putExtra("mod", mod);
        // startCommand itself throws. No file x appears in Downloads, where "../x" would land from
        // its Addons subfolder.
        assertThrows(IllegalArgumentException.class, () -> Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1));
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "x").exists());
    }

    @Test
    public void aFailedDownloadTakesDownItsProgress() throws Exception {
        // none.mcpack is not in files, so the backend answers 404.
        Mod mod = new Gson().fromJson("{\"downloads\":[{\"url\":\"" + backend.getUrl() + "/files/none.mcpack\",\"fileName\":\"none.mcpack\"}]}", Mod.class);
        Intent intent = new Intent(app, DownloadService.class).putExtra("mod", mod);
        DownloadService service = Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1).get();
        // After the failure the service must still stop itself with id 1, and no notification with
        // id 0 may be left showing.
        waitFor(() -> shadowOf(service).getStopSelfId() == 1);
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0));
    }

    @Test
    public void adsShowAndCountOpenings() throws Exception {
        RecyclerView mods = startMain();
        mods.scrollToPosition(2);
        waitFor(() -> mods.findViewHolderForAdapterPosition(2) != null);
        View row = mods.findViewHolderForAdapterPosition(2).itemView;
        // Position 2 is an ad row: its item_native view is shown and my_template holds the ad's
        // text.
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_native).getVisibility());
        assertEquals("Ad " + app.getString(R.string.nativ), ((TextView) row.findViewById(R.id.my_template)).getText().toString());

        // A holder recycled from an ad row to a plain row and back.
        ModAdapter adapter = (ModAdapter) mods.getAdapter();
        // Binding by hand forces the reuse. Position 1 after 2 must hide item_native, and 2 after
        // 1 must show my_template again, so each bind must set the ad views' visibility both ways.
        ModAdapter.ViewHolder holder = adapter.onCreateViewHolder(mods, 0);
        adapter.onBindViewHolder(holder, 2);
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.item_native).getVisibility());
        adapter.onBindViewHolder(holder, 2);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.my_template).getVisibility());

        Mod mod = ((ModAdapter) mods.getAdapter()).getList().get(0);
        // Seven openings with ads on, as MainActivity set them.
        for (int i = 0; i < 7; i++) {
            ModActivity.showActivity(main.get(), mod);
        }
        App.getInstance().setShowAd(false);
        // The eighth opening, with ads off, must not be counted, so open_count stays at 7.
        ModActivity.showActivity(main.get(), mod);
        assertEquals(7, PreferenceManager.getDefaultSharedPreferences(app).getInt("open_count", 0));
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Metrica")) {
            events.add(item.msg);
        }
        // Of the seven counted openings, only the 2nd, 3rd, 5th and 7th log an openAd event under
        // the "Metrica" tag.
        assertEquals(Arrays.asList("openAd-2", "openAd-3", "openAd-5", "openAd-7"), events);
    }
}
