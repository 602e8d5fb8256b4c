/*
 * Shows a list of strings in a RecyclerView, one inflated item_hint row per string, and passes the
 * tapped string to a listener the caller supplies. setList swaps the whole backing list and
 * redraws every row, and setOnHintClick must be called before rows are tapped because each click
 * goes straight to that listener.
 */
package com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.swordmod.hepta.R;

import java.util.ArrayList;
import java.util.List;

public class HintAdapter extends RecyclerView.Adapter<HintAdapter.ViewHolder> {

    private Context context;
    /**
     * Starts empty, so getItemCount returns 0 until setList is called.
     */
    private List<String> list = new ArrayList<>();
    private OnHintClick onHintClick;

    public HintAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list by reference, so later changes to it appear on the next redraw;
     * notifyDataSetChanged rebinds all rows.
     */
    public void setList(List<String> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public OnHintClick getOnHintClick() {
        return onHintClick;
    }

    public void setOnHintClick(OnHintClick onHintClick) {
        this.onHintClick = onHintClick;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_hint, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String hint = list.get(position);

        holder.textTitle.setText(hint);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the string captured when the row was bound, not a value read again when it
                // is clicked.
                onHintClick.onClick(hint);
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_title)
        TextView textTitle;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Callback that receives the text of the tapped row.
     */
    public interface OnHintClick {
        void onClick(String hint);
    }

}
