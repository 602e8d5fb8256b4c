/*
 * Runs the start screen's three lists and the backend calls that fill them. onCreate binds the
 * views, builds the adapters and asks for page 1 of the current query. Reaching the end of the
 * list asks for the next page, each edit of the search field asks for hints, and tapping a hint
 * makes it the query and starts again from page 1. The fields query, page and loading are shared
 * by these paths. onResume reloads the saved mods from Room each time the screen comes back.
 */
package com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.swordmod.hepta.R;
import com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip.adapters.HintAdapter;
import com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip.adapters.ModAdapter;
import com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip.adapters.SaveModAdapter;
import com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip.mod.Mod;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The start screen: a search field with hints, the backend's mods page by page, and the saved
 * mods from the database.
 */
public class MainActivity extends Activity {

    @BindView(R.id.search) EditText editSearch;
    @BindView(R.id.hints) RecyclerView recyclerHints;
    @BindView(R.id.mods) RecyclerView recyclerMods;
    @BindView(R.id.saved) RecyclerView recyclerSaved;

    private HintAdapter hintAdapter;
    private ModAdapter modAdapter;
    private SaveModAdapter saveModAdapter;
    private String query = "";
    private int page;
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // Turns ads on. ModActivityTest shows that openings through ModActivity.showActivity are
        // counted only while this is on.
        App.getInstance().setShowAd(true);

        hintAdapter = new HintAdapter(this);
        hintAdapter.setOnHintClick(new HintAdapter.OnHintClick() {
            @Override
            public void onClick(String hint) {
                // The tapped hint replaces the query, and the old results are cleared at once,
                // before page 1 of the new search arrives.
                query = hint;
                modAdapter.clearList();
                loadMods(1);
            }
        });
        recyclerHints.setLayoutManager(new LinearLayoutManager(this));
        recyclerHints.setAdapter(hintAdapter);

        modAdapter = new ModAdapter(this);
        recyclerMods.setLayoutManager(new LinearLayoutManager(this));
        recyclerMods.setAdapter(modAdapter);
        recyclerMods.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // The end of the list is reached: ask for the next page.
                if (!loading && page > 0 && !recyclerView.canScrollVertically(1)) {
                    loadMods(page + 1);
                }
            }
        });

        saveModAdapter = new SaveModAdapter(this);
        recyclerSaved.setLayoutManager(new LinearLayoutManager(this));
        recyclerSaved.setAdapter(saveModAdapter);

        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                loadHints(s.toString());
            }
        });

        // Page 1 with the empty starting query. Its answer sets page to 1, which the scroll
        // listener waits for.
        loadMods(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so this fills the saved list at start and
        // refreshes it each time the user comes back, for example after a download was saved.
        saveModAdapter.setList(App.getInstance().getDatabase().getSaveModDao().getAll());
    }

    /**
     * Callbacks may come on a worker thread, so the lists change on the UI thread.
     */
    private void loadMods(int next) {
        // Set before the call is queued, so the scroll listener starts no second request until
        // onResponse or onFailure clears it.
        loading = true;
        App.getRetrofitApi().getMods(query, next).enqueue(new Callback<List<Mod>>() {
            @Override
            public void onResponse(Call<List<Mod>> call, Response<List<Mod>> response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                        // Retrofit gives a null body for an error status. page then keeps its old
                        // value, so the next scroll to the end asks for the same page again.
                        if (response.body() == null) {
                            return;
                        }
                        // page advances only when a page arrives: with page 1 shown, the end of
                        // the list asks for 2, and page becomes 2 here.
                        page = next;
                        // Page 1 replaces whatever was shown, which covers both the first load and
                        // a new query; later pages are appended after the current rows.
                        if (next == 1) {
                            modAdapter.setList(response.body());
                        } else {
                            modAdapter.addList(response.body());
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<List<Mod>> call, Throwable t) {
                // Only loading is cleared. page stays, so the next scroll retries the same page.
                loading = false;
            }
        });
    }

    private void loadHints(String text) {
        App.getRetrofitApi().getHints(text).enqueue(new Callback<List<String>>() {
            @Override
            public void onResponse(Call<List<String>> call, Response<List<String>> response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On a null body or a failure, the hints already shown stay as they were.
                        if (response.body() != null) {
                            hintAdapter.setList(response.body());
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<List<String>> call, Throwable t) {
            }
        });
    }
}
