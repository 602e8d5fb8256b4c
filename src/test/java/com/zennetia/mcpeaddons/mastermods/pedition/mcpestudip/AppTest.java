/*
 * Checks that the application starts with its pieces in place. App.getInstance() must be the
 * Robolectric application, the Retrofit API must exist and the launcher must open MainActivity. A
 * SaveMod must also survive an insert, read and delete round trip through Room.
 */
package com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip.database.SaveModDao;
import com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip.mod.SaveMod;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @After
    public void closeDatabase() {
        // Closes the Room database that App opened, so it is not left open when the next test
        // builds a fresh application.
        App.getInstance().getDatabase().close();
    }

    @Test
    public void startSetsUpTheLauncherTheApiAndTheDatabase() {
        assertSame(RuntimeEnvironment.getApplication(), App.getInstance());
        assertNotNull(App.getRetrofitApi());
        App app = App.getInstance();
        assertEquals(MainActivity.class.getName(), app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());

        SaveModDao dao = app.getDatabase().getSaveModDao();
        SaveMod saveMod = new SaveMod();
        saveMod.setTitle("Castle Pack");
        dao.insert(saveMod);
        List<SaveMod> saved = dao.getAll();
        assertEquals("Castle Pack", saved.get(0).getTitle());
        // The row from getAll is deleted, not saveMod. insert returns nothing, so saveMod keeps id
        // 0, and only the loaded row carries Room's new id.
        dao.delete(saved.get(0));
        assertTrue(dao.getAll().isEmpty());
    }
}
