package com.zalvalio;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Shares an audio file through the system's share chooser. The file is handed on as a content Uri
 * of the manifest's FileProvider (authority: the package name + ".fileprovider"). The next
 * onResume after a share tells the activity that started it, once.
 */
public class ShareManager {

    public interface IShareTaskStatus {
        void onShareTaskFinished(boolean isSuccess, String type);
    }

    private static ShareManager sInstance = null;

    public synchronized static ShareManager getInstance() {
        if (sInstance == null) {
            sInstance = new ShareManager();
        }
        return sInstance;
    }

    private Activity activity;
    private Uri fileUri;
    private String storeLink;
    private String message;
    private String appName;
    private boolean shareStarted = false;

    public void initShareManager(Activity activity, Uri fileUri, String storeLink, String message, String appName) {
        this.activity = activity;
        this.fileUri = fileUri;
        this.storeLink = storeLink;
        this.message = message;
        this.appName = appName;
    }

    public void shareViaSocialNetworks() {
        Uri contentUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(fileUri.getPath()));
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("audio/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
        shareIntent.putExtra(Intent.EXTRA_TEXT, message + " " + storeLink);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(shareIntent, appName));
        shareStarted = true;
    }

    public void onResume() {
        if (shareStarted) {
            shareStarted = false;
            if (activity instanceof IShareTaskStatus) {
                ((IShareTaskStatus) activity).onShareTaskFinished(true, "share");
            }
        }
    }
}
