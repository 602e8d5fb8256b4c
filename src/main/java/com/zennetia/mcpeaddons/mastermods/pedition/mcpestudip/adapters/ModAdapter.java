/*
 * Renders Mod entries as item_mod rows showing title, category, rating, view count and an image
 * loaded from its address, and opens ModActivity for a mod when its more button is tapped. Each
 * ViewHolder builds its own AdLoader when it is created. onBindViewHolder then decides, by
 * position, whether to hide the native-ad card or ask that loader for an ad. A loaded ad makes the
 * card visible and fills its TemplateView. The list can be replaced, cleared or appended to, and
 * each change sends its matching RecyclerView notification.
 */
package com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip.App;
import com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip.ModActivity;
import com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip.TemplateView;
import com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip.mod.Mod;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.swordmod.hepta.R;

import java.util.ArrayList;
import java.util.List;

public class ModAdapter extends RecyclerView.Adapter<ModAdapter.ViewHolder> {

    private Context context;
    private List<Mod> list;
    /**
     * The library's singleton instance, shared by every row of this adapter.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public ModAdapter(Context context) {
        this.context = context;
        this.list = new ArrayList<>();
    }

    public List<Mod> getList() {
        return list;
    }

    /**
     * Empties the current list in place, so a list passed earlier through setList is emptied as
     * well.
     */
    public void clearList() {
        list.clear();
        notifyDataSetChanged();
    }

    public void setList(List<Mod> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends in place and reports only the new range. For example, with 10 items and 5 added, the
     * list holds 15 and positions 10 to 14 are announced as inserted, so existing rows are not
     * rebound.
     */
    public void addList(List<Mod> list) {
        this.list.addAll(list);
        notifyItemRangeInserted(this.list.size() - list.size(), list.size());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_mod, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        Mod mod = list.get(position);

        holder.textTitle.setText(mod.getTitle());
        holder.textType.setText(mod.getCategory());
        holder.textRating.setText(mod.getRates());
        holder.textDownloads.setText(mod.getViews());

        // Loads the image from the mod's address into this row's ImageView.
        imageLoader.displayImage(mod.getImage(), holder.imageView);

        holder.more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mod captured at bind time is what opens, so the tap matches the row as it
                // was drawn.
                ModActivity.showActivity(context, mod);
            }
        });

        // Native ad on even positions after the first one
        if (position % 2 == 0 && position > 0){
            // Asks for an ad only when the app-wide flag allows it; otherwise this branch leaves
            // the card's visibility unchanged.
            if (App.getInstance().isShowAd()) {
                holder.adLoader.loadAd(new AdRequest.Builder().build());
            }
        } else {
            // Position 0 and odd positions hide the ad card. For example, 0, 1 and 3 hide it,
            // while 2 and 4 may ask for an ad.
            holder.cardView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_title) TextView textTitle;
        @BindView(R.id.item_type) TextView textType;
        @BindView(R.id.item_downloads) TextView textDownloads;
        @BindView(R.id.item_image) ImageView imageView;
        @BindView(R.id.item_rating_count) TextView textRating;
        @BindView(R.id.my_template) TemplateView templateView;
        @BindView(R.id.item_native) CardView cardView;
        @BindView(R.id.item_more) Button more;

        /**
         * Built once per holder, using the ad unit id from R.string.nativ, so one loader serves
         * its row across every rebind.
         */
        public AdLoader adLoader = new AdLoader.Builder(context, context.getResources().getString(R.string.nativ)).forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // The card becomes visible only after an ad has actually arrived, and then the ad
                // is handed to the template view to render.
                cardView.setVisibility(View.VISIBLE);
                templateView.setNativeAd(unifiedNativeAd);
            }
        }).withAdListener(new AdListener() {

            // A failed load does nothing, so the card keeps its current visibility.
            @Override
            public void onAdFailedToLoad(int i) {

            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            // Fills the @BindView fields, which onBindViewHolder and the ad callback read later.
            ButterKnife.bind(this, itemView);

        }
    }

}
