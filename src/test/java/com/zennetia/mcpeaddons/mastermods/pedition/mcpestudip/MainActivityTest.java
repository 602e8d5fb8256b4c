/*
 * Drives MainActivity against the backend. It covers loading a second page on scrolling, a hint
 * tap that replaces the search, and the open and delete actions of the saved list.
 */
package com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.swordmod.hepta.R;
import com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip.mod.Mod;
import com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip.mod.SaveMod;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends BackendTest {

    /**
     * Text of the item_title view in the row bound at the position; rows of all three lists use
     * that id.
     */
    private static String title(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_title)).getText().toString();
    }

    @Test
    public void browsesPageByPage() throws Exception {
        RecyclerView mods = startMain();
        assertEquals("Dragon Armor", title(mods, 0));
        int[] inserted = new int[2];
        mods.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] = positionStart;
                inserted[1] = itemCount;
            }
        });

        mods.scrollToPosition(3);
        // Scrolling to row 3 reaches the end of the first four, so onScrolled asks for page 2.
        // That page runs from (2 - 1) * 4 = 4 to min(8, 6), so the backend sends rows 4 and 5.
        waitFor(() -> mods.getAdapter().getItemCount() == 6);
        // A single insertion of 2 rows at 4 shows that addList appends with a range insert. A full
        // refresh would not call onItemRangeInserted.
        assertArrayEquals(new int[] {4, 2}, inserted);
        mods.scrollToPosition(5);
        waitFor(() -> mods.findViewHolderForAdapterPosition(5) != null);
        assertEquals("Zombie Waves", title(mods, 5));
    }

    @Test
    public void aTappedHintRunsItsSearch() throws Exception {
        RecyclerView mods = startMain();
        MainActivity activity = main.get();
        RecyclerView hints = activity.findViewById(R.id.hints);

        ((EditText) activity.findViewById(R.id.search)).setText("drag");
        // Typing "drag" fires afterTextChanged and loadHints. The backend matches titles
        // case-insensitively, giving two hints.
        waitFor(() -> hints.getAdapter().getItemCount() == 2);
        waitFor(() -> hints.findViewHolderForAdapterPosition(1) != null);
        assertEquals("Dragon Pets", title(hints, 1));

        hints.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The click sets the query to "Dragon Pets" and reloads page 1, which holds only that mod.
        waitFor(() -> mods.getAdapter().getItemCount() == 1);
        assertEquals("Dragon Pets", title(mods, 0));
    }

    @Test
    public void savedModsShowOpenAndDelete() throws Exception {
        SaveMod saveMod = new SaveMod();
        saveMod.setTitle("Map");
        saveMod.setMod("{\"title\":\"Castle Pack\",\"downloads\":[]}");
        // Stored before startMain, so MainActivity's first onResume already lists it.
        App.getInstance().getDatabase().getSaveModDao().insert(saveMod);
        startMain();
        RecyclerView saved = main.get().findViewById(R.id.saved);
        waitFor(() -> saved.findViewHolderForAdapterPosition(0) != null);
        // The row shows the SaveMod's own title, not the title inside its mod JSON.
        assertEquals("Map", title(saved, 0));

        saved.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ModActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Castle Pack", ((Mod) intent.getSerializableExtra("mod")).getTitle());

        saved.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_delete).performClick();
        // There is no waitFor here: the delete must change both the database and the list before
        // performClick returns.
        assertTrue(App.getInstance().getDatabase().getSaveModDao().getAll().isEmpty());
        assertEquals(0, saved.getAdapter().getItemCount());
    }
}
