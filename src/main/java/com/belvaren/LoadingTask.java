package com.belvaren;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.ProgressBar;

import com.cyvolia.api.AdUnits;
import com.cyvolia.api.CyvoliaFeedRecord;
import com.jaltevik.MgzMain;
import com.jaltevik.MgzResponse;

import java.util.List;

/**
 * Loads the feed and the ad units through the app's one MgzMain, moving the progress bar as it
 * goes. The bar reaches exactly 100 only when the feed loaded.
 */
public class LoadingTask extends AsyncTask<Void, Integer, Boolean> {

    public interface LoadingTaskFinishedListener {
        void onTaskFinished();
    }

    /** The app's one MgzMain, built by the first task. */
    public static MgzMain mgzMain;
    /** The feed and ad units of the last successful load, read by MainActivity. */
    public static List<CyvoliaFeedRecord> feed;
    public static AdUnits adUnits;

    private final Activity activity;
    private final ProgressBar progressBar;
    private final LoadingTaskFinishedListener finishedListener;

    public LoadingTask(Activity activity, ProgressBar progressBar, LoadingTaskFinishedListener finishedListener) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.finishedListener = finishedListener;
    }

    @Override
    protected void onPreExecute() {
        progressBar.setProgress(0);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Boolean doInBackground(Void... params) {
        synchronized (LoadingTask.class) {
            if (mgzMain == null) {
                mgzMain = new MgzMain(activity.getApplicationContext(), BuildConfig.APPLICATION_ID);
            }
        }
        publishProgress(30);
        MgzResponse response = mgzMain.FeedSiteGet(BuildConfig.FLAVOR);
        if (!response.succeed) {
            return false;
        }
        publishProgress(70);
        MgzResponse units = mgzMain.AdUnitsGet(activity.getString(R.string.adunits_secret_key));
        feed = (List<CyvoliaFeedRecord>) response.data;
        adUnits = (AdUnits) units.data;
        return true;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        progressBar.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean loaded) {
        if (loaded) {
            progressBar.setProgress(100);
        }
        finishedListener.onTaskFinished();
    }
}
