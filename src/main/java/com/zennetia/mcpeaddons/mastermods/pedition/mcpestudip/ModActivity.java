/*
 * Shows one mod passed in the "mod" extra and lets each of its files be fetched. onCreate adds a
 * button per download, tagged with the file name, and a click starts DownloadService with the
 * whole mod and the download's index. "message_progress" broadcasts come back to the receiver,
 * which finds the button by that tag and shows the percentage. The receiver is registered in
 * onCreate and unregistered in onDestroy, so updates are shown only while this screen exists.
 */
package com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.swordmod.hepta.R;
import com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip.mod.Mod;

/**
 * One mod: its title, its image and a button per download. A button starts DownloadService for
 * its position and then shows that download's progress.
 */
public class ModActivity extends Activity {

    @BindView(R.id.title) TextView textTitle;
    @BindView(R.id.image) ImageView imageView;
    @BindView(R.id.downloads) LinearLayout layoutDownloads;

    private Mod mod;

    /**
     * Every opening goes through App.showInter first. ModActivityTest shows openings being counted
     * in the "open_count" preference while ads are on.
     */
    public static void showActivity(Context context, Mod mod) {
        App.getInstance().showInter();
        Intent intent = new Intent(context, ModActivity.class);
        intent.putExtra("mod", mod);
        context.startActivity(intent);
    }

    /**
     * Each button's tag is its download's file name, which is the id of that download's progress.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Download download = (Download) intent.getSerializableExtra("item");
            // findViewWithTag compares tags with equals, so progress for a file not on this screen
            // finds no button and is dropped. With id "dragon-armor-rp.mcpack" and progress 100,
            // that file's button reads "100%".
            Button button = layoutDownloads.findViewWithTag(download.getId());
            if (button != null) {
                button.setText(download.getProgress() + "%");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mod);
        ButterKnife.bind(this);

        mod = (Mod) getIntent().getSerializableExtra("mod");
        textTitle.setText(mod.getTitle());
        ImageLoader.getInstance().displayImage(mod.getImage(), imageView);

        for (int i = 0; i < mod.getDownloads().size(); i++) {
            // A copy of i is needed because the click listener can only capture an effectively
            // final variable.
            int position = i;
            Button button = new Button(this);
            button.setText(mod.getDownloads().get(i).getTitle());
            button.setTag(mod.getDownloads().get(i).getFileName());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ModActivity.this, DownloadService.class);
                    intent.putExtra("mod", mod);
                    intent.putExtra("position", position);
                    startService(intent);
                }
            });
            layoutDownloads.addView(button);
        }

        registerReceiver(receiver, new IntentFilter("message_progress"));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
