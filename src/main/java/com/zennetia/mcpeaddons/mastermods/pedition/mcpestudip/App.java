/*
 * Sets up process-wide services when the app starts: preferences, analytics, an OkHttp client with
 * a disk cache behind a Retrofit API, the image loader, the Room database and one interstitial ad.
 * The setup steps in onCreate run in a fixed order, because each provide step reads the static
 * field the step before it filled. Other classes reach these services through getInstance() and
 * the static getRetrofitApi(), and both return null until onCreate has run. The ad listener loads
 * a new ad after a failed load and after the ad closes. Each time an ad opens, setOpenCount raises
 * a persisted counter that drives analytics events.
 */
package com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import androidx.preference.PreferenceManager;
import androidx.room.Room;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zennetia.mcpeaddons.mastermods.pedition.mcpestudip.database.AppDatabase;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.swordmod.hepta.R;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class App extends Application {


    /**
     * Static fields filled once by the provide methods in onCreate; they are shared by every
     * caller in the process.
     */
    private static OkHttpClient mOkHttpClient;
    private static Cache mCache;
    private static Retrofit mRetrofit;
    private static RetrofitApi mRetrofitApi;
    /**
     * Assigned at the start of onCreate, so getInstance() returns null before the Application has
     * been created.
     */
    private static App mInstance;
    private SharedPreferences preferences;
    private AppDatabase database;
    private boolean showAd;
    /**
     * Running total of opened interstitials, loaded from the "open_count" preference and written
     * back on every change.
     */
    private int openCount;

    public AppDatabase getDatabase() {
        return database;
    }

    public static App getInstance() {
        synchronized (App.class) {
            return mInstance;
        }
    }

    private InterstitialAd interstitialAd;

    public boolean isShowAd() {
        return showAd;
    }

    /**
     * Turning ads on starts a load at once, so showInter can find a loaded ad later. Turning them
     * off only clears the flag. The ad object is created in onCreate, so this must not be called
     * before that.
     */
    public void setShowAd(boolean show) {
        showAd = show;
        if (show) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    public int getOpenCount() {
        return openCount;
    }

    /**
     * The argument is added to the total, not stored as the new value: from 4, setOpenCount(1)
     * gives 5, persists 5 and reports "openAd-5". At totals other than 2, 3, 5 and 7 the value is
     * only persisted.
     */
    public void setOpenCount(int value) {
        openCount = openCount + value;
        preferences.edit().putInt("open_count", openCount).apply();
        if (openCount == 2 || openCount == 3 || openCount == 5 || openCount == 7) {
            YandexMetrica.reportEvent("openAd-" + openCount);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Restores the counter; the default of 0 applies on first launch.
        openCount = preferences.getInt("open_count", 0);
        YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder("YOUR_APPMETRICA_API_KEY").build();
        YandexMetrica.activate(getApplicationContext(), config);
        YandexMetrica.enableActivityAutoTracking(this);
        // Order matters: the client reads mCache, Retrofit reads mOkHttpClient, and the API reads
        // mRetrofit.
        provideHttpCache();
        provideOkhttpClient();
        provideRetrofit();
        provideRetrofitApi();
        initImageLoader(this);
        // allowMainThreadQueries permits queries on the UI thread. fallbackToDestructiveMigration
        // drops and recreates the tables when the schema version changes and no migration exists,
        // which loses the saved rows.
        database = Room.databaseBuilder(this, AppDatabase.class, "database")
                .allowMainThreadQueries()
                .fallbackToDestructiveMigration()
                .build();

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.inter_2));
        interstitialAd.setAdListener(adListener);
    }

    /**
     * Does nothing if ads are off or no ad has finished loading; it does not start a load itself.
     */
    public void showInter() {
        if (isShowAd()) {
            if (interstitialAd.isLoaded())
                interstitialAd.show();
        }
    }

    public void loadInter() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private AdListener adListener = new AdListener() {


        @Override
        public void onAdFailedToLoad(int i) {
            super.onAdFailedToLoad(i);
            loadInter();
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
        }

        @Override
        public void onAdOpened() {
            // Counts the opening before the user closes the ad.
            super.onAdOpened();
            setOpenCount(1);
        }

        @Override
        public void onAdClosed() {
            // Reloads after close so the next showInter call can show a fresh ad.
            super.onAdClosed();
            loadInter();
        }
    };

    /**
     * Configures the global ImageLoader, which must happen before any image is loaded. The disk
     * cache holds 50 MiB (52,428,800 bytes) under MD5 file names. LIFO serves the newest requests
     * first. RGB_565 stores 2 bytes per pixel instead of the 4 used by ARGB_8888.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024).tasksProcessingOrder(QueueProcessingType.LIFO)

                .defaultDisplayImageOptions(new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .resetViewBeforeLoading()
                        .considerExifParams(true)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build()
                )

                .build();
        ImageLoader.getInstance().init(config);
    }

    // init okhttp
    private void provideHttpCache() {
        // 10 MiB is 10,485,760 bytes, stored in the app's cache directory.
        int cacheSize = 10 * 1024 * 1024;
        mCache = new Cache(getApplicationContext().getCacheDir(), cacheSize);
    }

    private void provideOkhttpClient() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // BODY level logs the full headers and bodies of each request and response.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.cache(mCache);
        // With redirects off, 3xx responses come back to the caller as they are.
        builder.followRedirects(false);

        builder.addInterceptor(loggingInterceptor);

        mOkHttpClient = builder.build();
    }

    private void provideRetrofit() {
        // The base URL comes from the "backend.url" system property, with a default. Retrofit uses
        // the first converter that accepts a type, so String and primitive bodies go through
        // Scalars as plain text and every other type goes to Gson.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("backend.url", "https://backend.example"))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(mOkHttpClient)
                .build();
    }

    private static void provideRetrofitApi() {
        // Needs mRetrofit, so provideRetrofit must have run first.
        mRetrofitApi = mRetrofit.create(RetrofitApi.class);
    }

    public static RetrofitApi getRetrofitApi() {
        return mRetrofitApi;
    }
}
