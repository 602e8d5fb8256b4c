/*
 * Downloads one file of a mod for each start request, on the AsyncTask thread pool. It shows
 * progress in notification 0 and broadcasts it as "message_progress" intents, then records the
 * result as a SaveMod row in App's database. For each start, onStartCommand builds a DownloadTask.
 * onPreExecute creates the channel, only the first time, and posts the notification.
 * doInBackground streams the URL into a file from FileUtil.getFile and reports progress about
 * every 300 ms. onDownloadComplete broadcasts 100% and inserts the row, and onPostExecute stops
 * that start id. All tasks share notification id 0 and the totalFileSize field, so concurrent
 * downloads update the same notification.
 */
package com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip.mod.Mod;
import com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip.mod.SaveMod;
import com.swordmod.hepta.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public class DownloadService extends Service {

    private static final String channelId = "mods_channel";
    private static final String channelName = "Channel MODS";
    /**
     * Created by the first task that runs on Android O or later, then reused for the life of this
     * service instance.
     */
    private NotificationChannel mChannel;
    private NotificationManager notificationManager;
    /**
     * Total size in whole MiB, written by each task's download loop.
     */
    private int totalFileSize;
    private SharedPreferences preferences;

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (notificationManager == null)
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound and can only be started.
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // Expects a Serializable "mod" extra and a "position" index into its downloads list, which
        // defaults to 0. With START_REDELIVER_INTENT, a process killed before the task ends gets the
        // same intent back, and the download starts over from the first byte.
        new DownloadTask(this, (Mod) intent.getSerializableExtra("mod"), intent.getIntExtra("position", 0), startId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return START_REDELIVER_INTENT;
    }

    /**
     * Called from the background thread. It broadcasts the same Download object, then replaces
     * notification 0 with a progress bar out of 100 and the current and total sizes as text.
     */
    public void sendNotification(Download download, NotificationCompat.Builder builder) {
        sendIntent(download);
        builder.setProgress(100, download.getProgress(), false);
        builder.setContentText("Download " + Utils.readableFileSize(download.getCurrentFileSize()) + "/" + Utils.readableFileSize(download.getTotalFileSize()));
        notificationManager.notify(0, builder.build());
    }

    private void sendIntent(Download download) {
        // A normal system broadcast; receivers tell items apart by the id, which is the file name.
        Intent intent = new Intent("message_progress");
        intent.putExtra("item", download);
        sendBroadcast(intent);
    }

    /**
     * Runs on the task's background thread. The 100% broadcast is sent outside the 300 ms
     * throttle, so receivers always get a final update on success. The file's absolute path is
     * stored in the "patch" field. The notification is removed rather than changed into a
     * completion message.
     */
    public void onDownloadComplete(Mod mod, int position, File file) {
        Download download = new Download();
        download.setProgress(100);
        download.setId(mod.getDownloads().get(position).getFileName());
        sendIntent(download);

        SaveMod saveMod = new SaveMod();
        saveMod.setMod(new Gson().toJson(mod));
        saveMod.setCat(mod.getCategory());
        saveMod.setTitle(mod.getDownloads().get(position).getTitle());
        saveMod.setImage(mod.getImage());
        saveMod.setUrl(mod.getDownloads().get(position).getUrl());
        saveMod.setPatch(file.getAbsolutePath());

        App.getInstance().getDatabase().getSaveModDao().insert(saveMod);

        notificationManager.cancel(0);
    }

    /**
     * Progress is reported by calling sendNotification directly from doInBackground, not through
     * AsyncTask's progress callback.
     */
    public class DownloadTask extends AsyncTask<Void, com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip.mod.Download, Boolean> {


        private NotificationCompat.Builder builder;
        private com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip.mod.Download fileDownload;

        private Mod mod;
        private int position;
        File file;
        private Context context;
        private int startId;

        public DownloadTask(Context context, Mod mod, int position, int startId) {
            this.mod = mod;
            this.position = position;
            this.context = context;
            this.startId = startId;
            // Runs on the thread that calls onStartCommand. getFile creates the Downloads folder
            // if needed and throws IllegalArgumentException if the file name would resolve outside
            // that folder.
            this.fileDownload = mod.getDownloads().get(position);
            this.file = FileUtil.getFile(DownloadService.this, fileDownload.getFileName());

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Notification channels exist only from Android O; on older versions the channel id
            // given to the builder is ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (mChannel == null) {
                    mChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                    mChannel.enableVibration(false);
                    mChannel.setVibrationPattern(null);
                    mChannel.enableLights(false);
                    mChannel.setSound(null, null);
                    notificationManager.createNotificationChannel(mChannel);
                }
            }

            builder = new NotificationCompat.Builder(context,
                    channelId);

            builder.setSmallIcon(R.drawable.ic_cloud_download_24px);
            builder.setContentTitle(fileDownload.getTitle());
            builder.setContentText("Download...");
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            }
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            builder.setOnlyAlertOnce(true);
            builder.setSound(null);
            builder.setVibrate(null);

            // Shows the initial "Download..." notification before any background work starts.
            notificationManager.notify(0, builder.build());
        }

        @Override
        public Boolean doInBackground(Void... params) {

            try {
                URLConnection connection = new URL(fileDownload.getUrl()).openConnection();
                connection.setRequestProperty("Cookie", mod.getCookie());
                connection.setRequestProperty("Referer", mod.getUrl());
                // Asking for identity encoding keeps the body uncompressed, so the bytes read can
                // be compared with the Content-Length used for progress.
                connection.setRequestProperty("Accept-Encoding", "identity");
                connection.setRequestProperty("Accept-Language", "ru-RU,ru;q=0.8,en-US;q=0.5,en;q=0.3");
                connection.setRequestProperty("Connection", "keep-alive");
                connection.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; Ubuntu; Linux x86_64; rv:70.0) Gecko/20100101 Firefox/70.0");
                connection.connect();

                // 4 KiB is read at a time from an 8 KiB buffered stream.
                byte data[] = new byte[4096];

                int count;
                long total = 0;
                long startTime = System.currentTimeMillis();
                int timeCount = 1;

                // This is -1 when the server sends no length; progress then stays 0.
                long totalFileSize = connection.getContentLength();

                BufferedInputStream input = new BufferedInputStream(connection.getInputStream(), 1024 * 8);
                FileOutputStream output = new FileOutputStream(file);

                while ((count = input.read(data)) != -1) {


                    total += count;
                    // Truncated to whole MiB, so 5,767,168 bytes gives 5.5 and is stored as 5. A
                    // missing length of -1 gives 0.
                    DownloadService.this.totalFileSize = (int) (totalFileSize / Math.pow(1024, 2));

                    // Rounded to the nearest MiB, so 1,572,864 bytes gives 1.5 and becomes 2.
                    long current = Math.round(total / (Math.pow(1024, 2)));

                    // For example, 1,000,000 bytes of 4,000,000 gives 25. The multiplication is
                    // done in long, so large files do not overflow.
                    int progress = totalFileSize > 0 ? (int) ((total * 100) / totalFileSize) : 0;

                    long currentTime = System.currentTimeMillis() - startTime;

                    Download download = new Download();
                    download.setTotalFileSize(DownloadService.this.totalFileSize);

                    // throttle progress updates
                    if (currentTime > 300 * timeCount) {

                        download.setCurrentFileSize(current);
                        download.setProgress(progress);
                        download.setId(fileDownload.getFileName());
                        sendNotification(download, builder);

                        timeCount++;
                    }

                    output.write(data, 0, count);
                }


                onDownloadComplete(mod, position, file);

                output.flush();
                output.close();
                input.close();
                return true;

            } catch (IOException e) {
                // Any I/O failure deletes the partial file and clears the notification. No
                // broadcast is sent, so receivers get no final update for this id.
                e.printStackTrace();
                notificationManager.cancel(0);
                file.delete();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // This start is done, so a restarted process does not get its intent again.
            stopSelf(startId);
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Clears the progress notification when the user removes the app's task.
        notificationManager.cancel(0);
    }
}
