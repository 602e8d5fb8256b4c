/*
 * Lists saved mods as item_save_mod rows with a title and image. Tapping a row parses the mod's
 * stored JSON back into a Mod and opens ModActivity. The delete button removes the entry from the
 * app database through its SaveModDao and also from the in-memory list. The list is held by
 * reference, so clearList and deletions also change the list that was given to setList.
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
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip.App;
import com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip.ModActivity;
import com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip.mod.Mod;
import com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip.mod.SaveMod;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.swordmod.hepta.R;

import java.util.ArrayList;
import java.util.List;

public class SaveModAdapter extends RecyclerView.Adapter<SaveModAdapter.ViewHolder> {

    private Context context;
    private List<SaveMod> list;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public SaveModAdapter(Context context) {
        this.context = context;
        // Empty until setList runs, so no rows are shown before then.
        this.list = new ArrayList<>();
    }

    public List<SaveMod> getList() {
        return list;
    }

    public void clearList() {
        list.clear();
        notifyDataSetChanged();
    }

    public void setList(List<SaveMod> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_save_mod, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        SaveMod saveMod = list.get(position);

        holder.textTitle.setText(saveMod.getTitle());

        // Loads the saved image address into this row's ImageView.
        imageLoader.displayImage(saveMod.getImage(), holder.imageView);

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the stored record first, then drops the item at the position captured at
                // bind time and redraws every row.
                App.getInstance().getDatabase().getSaveModDao().delete(saveMod);
                list.remove(position);
                notifyDataSetChanged();
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each saved entry keeps the whole Mod as a JSON string; Gson rebuilds a Mod, with
                // the TypeToken supplying the target type, so the detail screen receives the same
                // kind of object the main list passes.
                ModActivity.showActivity(context, new Gson().fromJson(saveMod.getMod(), new TypeToken<Mod>(){}.getType()));
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_title) TextView textTitle;
        @BindView(R.id.item_type) TextView textType;
        @BindView(R.id.item_image) ImageView imageView;
        @BindView(R.id.item_delete) Button delete;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            // Fills the @BindView fields, which onBindViewHolder reads later.
            ButterKnife.bind(this, itemView);
        }
    }

}
