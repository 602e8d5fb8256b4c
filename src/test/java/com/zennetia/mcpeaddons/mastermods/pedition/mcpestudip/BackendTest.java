/*
 * Base for tests that need the backend. The server starts once per class and its URL goes into the
 * "backend.url" system property. Each test can then open MainActivity and run the main looper
 * until the asynchronous answers show up.
 */
package com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.swordmod.hepta.R;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * Starts the backend stand-in and points the app at it before Robolectric creates App.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {

    protected static Backend backend;
    /**
     * Set by startMain, so subclasses can pause, resume or read the activity later.
     */
    protected ActivityController<MainActivity> main;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new Backend();
        System.setProperty("backend.url", backend.getUrl());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @After
    public void closeDatabase() {
        App.getInstance().getDatabase().close();
    }

    /** Launches the start screen and waits for its first page of mods. */
    protected RecyclerView startMain() throws InterruptedException {
        // setup() runs onCreate through onResume, so both the page 1 request and the saved list
        // load happen here.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView mods = main.get().findViewById(R.id.mods);
        // 4 is Backend.PAGE_SIZE, a full first page.
        waitFor(() -> mods.getAdapter().getItemCount() == 4);
        return mods;
    }

    /** Runs the main looper until the condition holds: answers come on other threads. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds, at least 5 s of real sleeping in all. Each round idles the main
        // looper by 20 ms so runOnUiThread posts get run.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // Checked once more so that a condition that never held fails the test instead of passing
        // silently.
        assertTrue(condition.getAsBoolean());
    }
}
