/*
 * Declares the backend's two GET calls and their query parameters; MainActivity reaches them
 * through App.getRetrofitApi() and queues them.
 */
package com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip;

import com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip.mod.Mod;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface RetrofitApi {

    /**
     * One page of the mods whose title holds the query; pages start at 1.
     */
    @GET("mods")
    Call<List<Mod>> getMods(@Query("query") String query, @Query("page") int page);

    /**
     * Titles for the typed text, shown as tappable hints.
     */
    @GET("hints")
    Call<List<String>> getHints(@Query("query") String query);
}
