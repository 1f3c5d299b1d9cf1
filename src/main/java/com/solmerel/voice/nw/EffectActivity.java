/*
 * Lets the user apply voice effects to a recorded sound file, preview them through native FMOD
 * playback, and then save, share or set the result as a ringtone, while also loading banner,
 * native and interstitial ads. The recording path arrives in the intent extras. onCreate builds
 * the effect grid from MainActivity.resourcesNames, and picking an effect fills mCustomEffectItems
 * with that effect's parameters before playSound starts native playback on a background AsyncTask.
 * The public fmod* methods are the Java side of the native calls: they read which effect groups
 * are enabled and each property value from mCustomEffectItems, and they report when playback
 * starts, stops and when saving finishes. When saving finishes, saveForShare decides whether the
 * exported file goes to ShareManager or to a ringtone-type dialog, and FMOD.init in onCreate is
 * paired with FMOD.close in onDestroy.
 */
package com.solmerel.voice.nw;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solmerel.voice.nw.adapters.EffectsAdapter;
import com.solmerel.voice.nw.customComponents.AutoResizeTextView;
import com.solmerel.voice.nw.customComponents.SaveDialog;
import com.solmerel.voice.nw.helpers.FileHelper;
import com.solmerel.voice.nw.helpers.FontsHelper;
import com.solmerel.voice.nw.helpers.PathToBitmapHelper;
import com.solmerel.voice.nw.helpers.ResHelper;
import com.solmerel.voice.nw.helpers.SaveEffectHelper;
import com.solmerel.voice.nw.helpers.SetAsRingtone;
import com.solmerel.voice.nw.helpers.TimeConvertorHelper;
import com.solmerel.voice.nw.models.ComponentCustomEffectItem;
import com.solmerel.voice.nw.models.Effect;
import com.solmerel.voice.nw.models.HeaderCustomEffectItem;
import com.solmerel.voice.nw.parsers.VoiceParametersParser;
import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.zalvalio.ShareManager;

import java.io.File;
import java.io.Serializable;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

import org.fmod.FMOD;

/**
 * Acts as the effects adapter's callback through clickOnPlay and as ShareManager's status listener
 * through onShareTaskFinished. Almost all state lives in package-private fields that are shared
 * between the UI thread and the AsyncTasks that call into native code.
 */
public class EffectActivity extends AppCompatActivity implements EffectsAdapter.EffectsAdapterInterface, ShareManager.IShareTaskStatus {


    /**
     * Used both for the runtime storage permission request and for the app-details settings
     * screen, so onActivityResult re-checks the permission under this same code.
     */
    static final int REQUEST_EXTERNAL_STORAGE_CODE = 102;
    /**
     * Result code for the system write-settings screen; onActivityResult responds to it by running
     * checkPermissionAndRun again.
     */
    static final int REQUEST_WRITE_SETTINGS_CODE = 103;


    private static EffectActivity mInstance = null;

    RecyclerView mRecyclerView;
    RecyclerView.Adapter mAdapter;
    /**
     * onCreate attaches only the three-column grid manager, so getEffectOffsetForEffectId
     * positions are grid positions.
     */
    RecyclerView.LayoutManager mEffectsLayoutManager;
    RecyclerView.LayoutManager mCustomEffectsLayoutManager;

    ImageView btnSave, btnShare, btnRingtone, backFromShare;

    ImageView doneEdit, backToMain, DummyView;

    /**
     * sharing_screen is the overlay holding the save, share and ringtone buttons; doneEdit shows
     * it, and each of those buttons and BackBtn hide it again.
     */
    RelativeLayout MainRelativLay, sharing_screen, centerContainerR;

    /**
     * Both checkboxes mirror playback state: playSound checks both, while stopSound always
     * unchecks PlayButton but unchecks PlayButtonShare only when that view's own visibility is
     * VISIBLE.
     */
    CheckBox PlayButton, PlayButtonShare;
    AutoResizeTextView VoiceName;

    Bundle mBundle;
    PathToBitmapHelper pathToBitmapHelper;
    /**
     * Path taken from the "mRecordFilePath" extra; it is passed to every native call, and onStop
     * deletes the file when the activity finishes without the recording having been saved.
     */
    String soundPath;
    int soundDuration;

    TextView timeT;


    //Facebook interstitial data
    private InterstitialAd fbinterstitialAd;
    /**
     * A value at or below zero makes shouldShow use the click counts in fire. A positive value is
     * instead read as a percent chance per call, so 30 shows an ad on roughly 30 of every 100
     * calls.
     */
    private int frequency;
    /**
     * Counts shouldShow calls while frequency is not positive; it goes back to 0 after it reaches
     * the last entry of fire.
     */
    private int clickCount = 0;
    private ArrayList<Integer> fire = new ArrayList<>();

    //Facebook ad/s
    private AdView fbBannerAd;
    private RelativeLayout fbBannerView;

    //Admob interstitial Ad
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;

    // AdMob banner
    private com.google.android.gms.ads.AdView mAdView;


    private NativeAd nativeAd;
    private NativeBannerAd mNativeBannerAd;


    boolean customEfectOpen = false;
    /**
     * True when the activity was opened for a saved record or after a successful save. It stops
     * onStop from deleting the file, skips the confirmation in exit, and makes effect 200 load
     * parameters stored under myRecordName.
     */
    boolean isSavedUse = false;
    boolean isSignalDraw = false;

    /**
     * Debounce flag shared by the share button, the ringtone button and clickOnPlay. Each click
     * sets it, and a 200 ms CountDownTimer clears it, so a second tap within that window is
     * ignored.
     */
    boolean clickEditOrShareOrRingtone = false;

    /**
     * -1 means no effect has been chosen yet; fillEffects then picks the entry right after the
     * "uvoice_0" item.
     */
    int currentEffectID = -1;
    /**
     * Position in mCustomEffectItems of the first header that the chosen preset switched on, or -1
     * when the preset touched no header.
     */
    int currentCustomEffectComponentHeaderID = -1;
    /**
     * fmodGetStartPosition and fmodGetEndPosition return these two values. Since nothing here
     * changes them, native playback and saving always receive 0 and 100.
     */
    int minRangePercant = 0;
    int maxRangePercant = 100;

    /**
     * Key under which SaveEffectHelper stores and finds custom effect parameters; it falls back to
     * "My Voice" when the extras carry no saved name.
     */
    String myRecordName;

    ArrayList<Integer> mAmplitudePoints = new ArrayList<>();

    /**
     * A flat list in which each HeaderCustomEffectItem is followed by its
     * ComponentCustomEffectItems. Order matters, because fmodEffectActive identifies a group by
     * counting headers from the start of the list.
     */
    ArrayList<Object> mCustomEffectItems = new ArrayList<>();
    ArrayList<Object> mEffects = new ArrayList<>();

    /**
     * Set just before stopSound whenever a sound is playing, so that fmodSoundStoped can tell an
     * app-requested stop from one that did not come from this code and skip the interstitial
     * check. fmodSoundStoped clears it after every stop.
     */
    boolean isStopCallFromPlay = false;
    /**
     * Set by fmodSoundStarted and cleared on the UI thread by fmodSoundStoped. Callers read it to
     * decide whether to mark the next stop as self-initiated.
     */
    boolean isSoundIsPlaying = false;
    /**
     * Set to true by the share button and false by the ringtone button. It selects both the action
     * in fmodFinishSaveing and the wording of the permission dialogs.
     */
    boolean saveForShare = true;

    static {
        try {
            System.loadLibrary("fmodD");
            System.loadLibrary("fmodstudioD");
        } catch (UnsatisfiedLinkError e) {
        }
        try {
            System.loadLibrary("fmodL");
            System.loadLibrary("fmodstudioL");
        } catch (UnsatisfiedLinkError e) {
        }
        try {
            System.loadLibrary("fmod");
            System.loadLibrary("fmodstudio");
        } catch (UnsatisfiedLinkError e) {
        }
        System.loadLibrary("stlport_shared");
        System.loadLibrary("mylibrary");
    }


    /**
     * Holds the list reference exactly as given, and getData returns that same reference.
     */
    public class DataWrapper implements Serializable {
        private ArrayList<Object> data;

        public DataWrapper(ArrayList<Object> data) {
            this.data = data;
        }

        public ArrayList<Object> getData() {
            return this.data;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_c_voice_changer);
        // Ads are requested only if a network is active at creation time; an activity created
        // offline loads none of them here.
        if (isInternetAvailable()) {
            loadBanner();
            setupInterstialAd();
            setupBannerAd();
            setupNativeAd();
        }


        // -1 selects the count-based schedule in shouldShow.
        frequency = -1;

        //Click counts at which an interstitial is shown
        fire.add(2);
        fire.add(5);
        fire.add(9);
        fire.add(14);
        fire.add(18);
        fire.add(22);

        // Makes the hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Must run before any native playback or save task. onDestroy closes FMOD again.
        FMOD.init(this);

        MainRelativLay = findViewById(R.id.mainRelativLay);
        sharing_screen = findViewById(R.id.sharing_screen);


        backFromShare = findViewById(R.id.BackBtn);
        backFromShare.setImageDrawable(getState(R.drawable.btn_back, R.drawable.btn_back_sel));


        DummyView = findViewById(R.id.DummyView);

        centerContainerR = findViewById(R.id.centerContainerR);

        PlayButton = findViewById(R.id.mainPlayButton);
        PlayButtonShare = findViewById(R.id.sharingPlayButton);

        VoiceName = findViewById(R.id.name);

        timeT = findViewById(R.id.timer);
        timeT.setTextColor(getResources().getColor(R.color.textColor));
        timeT.setTypeface(FontsHelper.getInstance(this).getFontMain());

        backToMain = findViewById(R.id.backButton);
        backToMain.setImageDrawable(getState(R.drawable.btn_back, R.drawable.btn_back_sel));

        backFromShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharing_screen.setVisibility(View.GONE);
                // setupInterstialAd requests a new AdMob interstitial and shows it as soon as it
                // loads.
                setupInterstialAd();
            }
        });

        backToMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });

        doneEdit = findViewById(R.id.doneEdit);
        btnSave = findViewById(R.id.btn_Save);
        btnShare = findViewById(R.id.btn_Share);
        btnRingtone = findViewById(R.id.btn_Ringtone);

        doneEdit.setImageDrawable(getState(R.drawable.btn_done, R.drawable.btn_done_sel));
        btnSave.setImageDrawable(getState(R.drawable.btn_save, R.drawable.btn_save_sel));
        btnShare.setImageDrawable(getState(R.drawable.btn_share, R.drawable.btn_share_sel));
        btnRingtone.setImageDrawable(getState(R.drawable.btn_ring, R.drawable.btn_ring_sel));


        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharing_screen.setVisibility(View.GONE);

                if (!clickEditOrShareOrRingtone) {
                    clickEditOrShareOrRingtone = true;
                    saveForShare = true;

                    // Exporting for sharing needs WRITE_EXTERNAL_STORAGE. If it is missing, the
                    // request is made and onRequestPermissionsResult starts the export once it is
                    // granted.
                    if (ContextCompat.checkSelfPermission(EffectActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(EffectActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STORAGE_CODE);
                    } else {
                        saveForShareOrRingtone();
                    }

                    // Only onFinish matters: after 200 ms it re-enables the three debounced
                    // actions. The 10 ms ticks do nothing.
                    CountDownTimer navigateBackTimer = new CountDownTimer(200, 10) {
                        public void onTick(long millisUntilFinished) {
                        }

                        public void onFinish() {
                            clickEditOrShareOrRingtone = false;
                        }
                    };
                    navigateBackTimer.start();
                }
            }
        });

        btnRingtone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharing_screen.setVisibility(View.GONE);

                if (!clickEditOrShareOrRingtone) {
                    clickEditOrShareOrRingtone = true;

                    saveForShare = false;
                    // The ringtone route first needs the write-settings permission on API 23 and
                    // above and only then storage, which checkPermissionAndRun checks in that
                    // order.
                    checkPermissionAndRun();

                    CountDownTimer navigateBackTimer = new CountDownTimer(200, 10) {
                        public void onTick(long millisUntilFinished) {
                        }

                        public void onFinish() {
                            clickEditOrShareOrRingtone = false;
                        }
                    };
                    navigateBackTimer.start();
                }
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                sharing_screen.setVisibility(View.GONE);
                // Marks the coming stop as self-initiated so that fmodSoundStoped does not run the
                // interstitial check.
                if (isSoundIsPlaying) {
                    isStopCallFromPlay = true;
                }
                stopSound();

                SaveDialog mSaveDialog = new SaveDialog(EffectActivity.this, VoiceName.getText().toString());
                mSaveDialog.setSaveDialogInterface(new SaveDialog.SaveDialogInterface() {

                    boolean myRecordingsExists;

                    @Override
                    public void save(String name) {

                        // Records whether a saved recording already existed before this save;
                        // finish() uses it to send the first-ever save to SavingsActivity.
                        myRecordingsExists = SaveEffectHelper.getInstance(EffectActivity.this).checkIfMyRecordingExsists();

                        myRecordName = name;
                        SaveEffectHelper.getInstance(EffectActivity.this).saveCustomEffectParamsForRecordName(myRecordName, mCustomEffectItems);
                        // Only the file name after the last separator is stored, so a path like
                        // /x/rec/a.wav is saved as a.wav, together with the effect id and the
                        // current sample rate.
                        SaveEffectHelper.getInstance(EffectActivity.this).saveRecord(name, soundPath.substring(soundPath.lastIndexOf(File.separator) + 1), mAmplitudePoints, currentEffectID, MainActivity.mSampleRate);


                        // From this point on, onStop keeps the recording file and exit closes
                        // without asking.
                        isSavedUse = true;
                    }

                    @Override
                    public void finish(String name) {
                        VoiceName.setText(name);
                        // On the first saved recording the user is taken to SavingsActivity and
                        // this activity finishes; the toast is shown in either case.
                        if (!myRecordingsExists) {
                            Intent mIntent = new Intent(EffectActivity.this, SavingsActivity.class);
                            startActivity(mIntent);
                            EffectActivity.this.finish();
                        }
                        Toast.makeText(EffectActivity.this, "Saved!", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void cancel() {
                        setupInterstialAd();
                    }
                });
                mSaveDialog.show();
                // The window size and full-screen flag are applied after show(), so the dialog
                // covers the whole screen.
                mSaveDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mSaveDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            }
        });

        mBundle = getIntent().getExtras();
        if (mBundle != null && mBundle.getString("mRecordFilePath") != null) {
            soundPath = mBundle.getString("mRecordFilePath");
            soundDuration = FileHelper.getStringDuration(soundPath);
            timeT.setText(TimeConvertorHelper.convert(soundDuration));


            // A reopened saved record restores its sample rate into the static
            // MainActivity.mSampleRate and its effect id, so fillEffects keeps that effect
            // selected.
            if (mBundle.containsKey("mMyRecordName")) {
                isSavedUse = true;
                myRecordName = mBundle.getString("mMyRecordName");
                VoiceName.setText(myRecordName);
                MainActivity.mSampleRate = SaveEffectHelper.getInstance(this).getSampleRateForRecordName(mBundle.getString("mMyRecordName"));
                currentEffectID = SaveEffectHelper.getInstance(this).getEffectIdForRecordName(mBundle.getString("mMyRecordName"));
            } else {
                myRecordName = "My Voice";
            }
            Log.d("SampleRate", String.valueOf(MainActivity.mSampleRate));
        }


        mRecyclerView = findViewById(R.id.my_recycler_view);
        mRecyclerView.setHasFixedSize(true);


        mCustomEffectsLayoutManager = new LinearLayoutManager(this);
        mEffectsLayoutManager = new GridLayoutManager(this, 3);
        mRecyclerView.setLayoutManager(mEffectsLayoutManager);


        // Sorts the shared static list in place, in ascending order of the number
        // ResHelper.extractNumber takes from each name. The order therefore also changes for every
        // other reader of MainActivity.resourcesNames.
        Collections.sort(MainActivity.resourcesNames, new Comparator<String>() {
            @Override
            public int compare(String firstObj, String secondObj) {
                // ascending order
                return ResHelper.extractNumber(firstObj) > ResHelper.extractNumber(secondObj) ? 1 : -1;
            }
        });


        // Must run before the adapter is created, because it fills mEffects and sets the selected
        // flag that the adapter shows.
        fillEffects();

        mAdapter = new EffectsAdapter(this, mEffects, this);
        mRecyclerView.setAdapter(mAdapter);
        mEffectsLayoutManager.scrollToPosition(getEffectOffsetForEffectId());
        // Fills mCustomEffectItems with its default groups only if the list is still empty.
        customEffectSetup();

        PlayButtonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox has already toggled when onClick runs, so an unchecked state means
                // the user asked to stop.
                if (!PlayButtonShare.isChecked()) {
                    stopSound();
                } else {
                    playSound();

                }
            }
        });

        PlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!PlayButton.isChecked()) {
                    stopSound();
                } else {
                    playSound();

                }
            }
        });


        sharing_screen.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);

        doneEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The Facebook interstitial requested here shows itself as soon as it loads, on
                // top of the overlay that is opened next.
                if (isInternetAvailable()) {
                    loadInterstitial(getString(R.string.fb_interstitial_ad_id));
                }

                if (!sharing_screen.isShown()) {
                    sharing_screen.setVisibility(View.VISIBLE);
                }
                DummyView.setVisibility(View.VISIBLE);

                // DummyView works as a tap-outside area: tapping it hides the overlay and then
                // hides itself.
                DummyView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sharing_screen.setVisibility(View.GONE);
                        DummyView.setVisibility(View.GONE);
                    }
                });
            }
        });


    }

    /**
     * The isTablet resource chooses between a 300-high native ad and a 120-high native banner.
     * Either one is rendered into native_ad_container only after it loads, and load errors are
     * ignored, so the container stays empty.
     */
    private void setupNativeAd() {

        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        if (isTablet) {
            nativeAd = new NativeAd(this, getString(R.string.native_ad_id));
            nativeAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Inflate Native Ad into Container
                    View adView = NativeAdView.render(EffectActivity.this, nativeAd, NativeAdView.Type.HEIGHT_300);
                    LinearLayout nativeAdContainer = findViewById(R.id.native_ad_container);
                    nativeAdContainer.addView(adView);
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });

            // Request an ad
            nativeAd.loadAd();
        } else {
            mNativeBannerAd = new NativeBannerAd(this, getString(R.string.native_banner_ad_id));
            mNativeBannerAd.setAdListener(new NativeAdListener() {
                @Override
                public void onMediaDownloaded(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Inflate Native Ad into Container
                    View adView = NativeBannerAdView.render(EffectActivity.this, mNativeBannerAd, NativeBannerAdView.Type.HEIGHT_120);
                    LinearLayout nativeBannerAdContainer = findViewById(R.id.native_ad_container);
                    nativeBannerAdContainer.addView(adView);
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });

            // Request an ad
            mNativeBannerAd.loadAd();
        }

    }

    /**
     * Adds an AdMob smart banner to ad_view2 and requests it at once.
     */
    private void setupBannerAd() {
        mAdView = new com.google.android.gms.ads.AdView(this);
        mAdView.setAdUnitId(getString(R.string.admob_banner_id));
        mAdView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
        RelativeLayout layout = findViewById(R.id.ad_view2);
        layout.addView(mAdView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("").build();
        mAdView.loadAd(adRequest);
    }


    /**
     * Each call replaces mInterstitialAd with a new AdMob interstitial whose listener shows it the
     * moment it loads. Every caller therefore causes an ad to appear once the load succeeds.
     */
    private void setupInterstialAd() {
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
        AdRequest adRequestFull = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequestFull);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mInterstitialAd.show();
            }
        });
    }

    /**
     * Rebuilds mEffects from the sorted names, with each Effect's id taken from extractNumber, and
     * then puts "uvoice_0" with id 100 in front. If extractNumber gives 3 and 7 for two names, the
     * list becomes ids [100, 3, 7], and an unset currentEffectID becomes 3.
     */
    private void fillEffects() {
        mEffects.clear();
        for (int i = 0; i < MainActivity.resourcesNames.size(); i++) {
            mEffects.add(new Effect(MainActivity.resourcesNames.get(i), ResHelper.extractNumber(MainActivity.resourcesNames.get(i))));
        }
        mEffects.add(0, new Effect("uvoice_0", 100));
        // With no resource names only "uvoice_0" exists and currentEffectID stays -1. The lookup
        // below then falls back to position 0.
        if (currentEffectID == -1 && mEffects.size() > 1) {
            if (mEffects.get(1) instanceof Effect) {
                currentEffectID = ((Effect) mEffects.get(1)).getEffectId();
            }
        }
        if (mEffects.get(getEffectOffsetForEffectId()) instanceof Effect) {
            ((Effect) mEffects.get(getEffectOffsetForEffectId())).setSelected(true);
        }


    }


    /**
     * Adapter callback for a tapped effect. It is debounced like the overlay buttons, and it loads
     * that effect's parameters before playing, because native playback reads them through
     * fmodEffectActive and fmodGetPropertyValue.
     */
    @Override
    public void clickOnPlay(int effectId) {

        if (!clickEditOrShareOrRingtone) {
            clickEditOrShareOrRingtone = true;
            if (!isFinishing()) {
                currentEffectID = effectId;
                fillCustomEffectParamsForEffectId(currentEffectID);
                playSound();
            }


            // The timer starts even when the activity is finishing, so the flag is always released
            // after 200 ms.
            CountDownTimer navigateBackTimer = new CountDownTimer(200, 10) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    clickEditOrShareOrRingtone = false;
                }
            };
            navigateBackTimer.start();


        }
    }


    /**
     * Stops any current playback first, marking it self-initiated so no ad check runs, then checks
     * both play buttons. After 20 ms it submits a start task, so that the start reaches the thread
     * pool after the stop task. Any exception is swallowed, leaving the buttons checked.
     */
    private void playSound() {
        try {
            if (isSoundIsPlaying) {
                isStopCallFromPlay = true;

            }
            stopSound();

            if (PlayButton != null) {
                PlayButton.setChecked(true);
            }

            if (PlayButtonShare != null) {
                PlayButtonShare.setChecked(true);
            }

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (!isFinishing()) {
                        // executeOnExecutor with THREAD_POOL_EXECUTOR runs tasks in parallel on
                        // API 11 and above; older versions use plain execute.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            new WorkTaskFmod().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 1);
                        } else {
                            new WorkTaskFmod().execute(1);
                        }
                    }

                }
            }, 20);
        } catch (Exception e) {

        }

    }


    /**
     * Submits native stop as task code 2 without waiting for it. isSoundIsPlaying changes only
     * later, when fmodSoundStoped reports back.
     */
    private void stopSound() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new WorkTaskFmod().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 2);
        } else {
            new WorkTaskFmod().execute(2);
        }
        if (PlayButton != null) {
            PlayButton.setChecked(false);
        }

        if (PlayButtonShare != null && PlayButtonShare.getVisibility() == View.VISIBLE) {
            PlayButtonShare.setChecked(false);
        }
    }

    /**
     * Builds 11 groups whose component indexes (the last argument) cover 0 to 41 once each;
     * MULTIPLY carries 41 even though it comes first. Header position is what fmodEffectActive
     * matches, FREQUENCY being 0 and CHORUS 10, so inserting or reordering headers changes which
     * group each native index refers to.
     */
    private void customEffectSetup() {
        if (mCustomEffectItems.size() == 0) {

            mCustomEffectItems.add(new HeaderCustomEffectItem("FREQUENCY"));
            mCustomEffectItems.add(new ComponentCustomEffectItem("MULTIPLY", 3.0f, 0.5f, 1.0f, 41));

            mCustomEffectItems.add(new HeaderCustomEffectItem("PITCH"));
            mCustomEffectItems.add(new ComponentCustomEffectItem("SHIFT", 2.0f, 0.5f, 1.0f, 0));
            mCustomEffectItems.add(new ComponentCustomEffectItem("SIZE", 4096.0f, 256.0f, 1024.0f, 1));


            mCustomEffectItems.add(new HeaderCustomEffectItem("HIGH PASS"));
            mCustomEffectItems.add(new ComponentCustomEffectItem("CUTOFF", 22000.0f, 10.0f, 5000.0f, 2));
            mCustomEffectItems.add(new ComponentCustomEffectItem("RESONANCE", 10.0f, 1.0f, 1.0f, 3));

            mCustomEffectItems.add(new HeaderCustomEffectItem("LOW PASS"));
            mCustomEffectItems.add(new ComponentCustomEffectItem("CUTOFF", 22000.0f, 10.0f, 5000.0f, 4));
            mCustomEffectItems.add(new ComponentCustomEffectItem("RESONANCE", 10.0f, 1.0f, 1.0f, 5));

            mCustomEffectItems.add(new HeaderCustomEffectItem("ECHO"));
            mCustomEffectItems.add(new ComponentCustomEffectItem("DELAY", 5000.0f, 10.0f, 500.0f, 6));
            mCustomEffectItems.add(new ComponentCustomEffectItem("DRY LEVEL", 10.0f, -80.0f, 0.0f, 7));
            mCustomEffectItems.add(new ComponentCustomEffectItem("FEEDBACK", 100.0f, 0.0f, 50.0f, 8));
            mCustomEffectItems.add(new ComponentCustomEffectItem("WET LEVEL", 10.0f, -80.0f, 0.0f, 9));

            mCustomEffectItems.add(new HeaderCustomEffectItem("FLANGE"));
            mCustomEffectItems.add(new ComponentCustomEffectItem("DEPTH", 1.0f, 0.01f, 1.0f, 10));
            mCustomEffectItems.add(new ComponentCustomEffectItem("MIX", 100.0f, 0.0f, 50.0f, 11));
            mCustomEffectItems.add(new ComponentCustomEffectItem("FEEDBACK", 100.0f, 0.0f, 50.0f, 12));

            mCustomEffectItems.add(new HeaderCustomEffectItem("DISTORTION"));
            mCustomEffectItems.add(new ComponentCustomEffectItem("LEVEL", 1.0f, 0.0f, 0.50f, 13));

            mCustomEffectItems.add(new HeaderCustomEffectItem("TREMOLO"));
            mCustomEffectItems.add(new ComponentCustomEffectItem("DEPTH", 1.0f, 0.0f, 1.0f, 14));
            mCustomEffectItems.add(new ComponentCustomEffectItem("DUTY", 1.0f, 0.0f, 0.5f, 15));
            mCustomEffectItems.add(new ComponentCustomEffectItem("FREQUENCY", 20.0f, 0.1f, 5f, 16));
            mCustomEffectItems.add(new ComponentCustomEffectItem("PHASE", 1.0f, 0.0f, 0.0f, 17));
            mCustomEffectItems.add(new ComponentCustomEffectItem("SHAPE", 1.0f, 0.0f, 0.0f, 18));
            mCustomEffectItems.add(new ComponentCustomEffectItem("SKEW", 1.0f, -1.0f, 0.0f, 19));
            mCustomEffectItems.add(new ComponentCustomEffectItem("SPREAD", 1.0f, -1.0f, 0.0f, 20));
            mCustomEffectItems.add(new ComponentCustomEffectItem("SQUARE", 1.0f, 0.0f, 0.0f, 21));

            mCustomEffectItems.add(new HeaderCustomEffectItem("NORMALIZE"));
            mCustomEffectItems.add(new ComponentCustomEffectItem("FADETIME", 20000.0f, 0.0f, 5000.0f, 22));
            mCustomEffectItems.add(new ComponentCustomEffectItem("MAXAMP", 100000.0f, 1.0f, 1.0f, 23));
            mCustomEffectItems.add(new ComponentCustomEffectItem("THRESHOLD", 1.0f, 0.0f, 0.1f, 24));

            mCustomEffectItems.add(new HeaderCustomEffectItem("SFX REVERB"));
            mCustomEffectItems.add(new ComponentCustomEffectItem("DECAY TIME", 20000.0f, 100.0f, 1500.0f, 25));
            mCustomEffectItems.add(new ComponentCustomEffectItem("DENSITY", 100.0f, 0.0f, 100.0f, 26));
            mCustomEffectItems.add(new ComponentCustomEffectItem("DIFFUSION", 100.0f, 0.0f, 100.0f, 27));
            mCustomEffectItems.add(new ComponentCustomEffectItem("DRY LEVEL", 20.0f, -80.0f, 0.0f, 28));
            mCustomEffectItems.add(new ComponentCustomEffectItem("EARLY DELAY", 300.0f, 0.0f, 20.0f, 29));
            mCustomEffectItems.add(new ComponentCustomEffectItem("EARLY/LATE MIX", 100.0f, 0.0f, 50.0f, 30));
            mCustomEffectItems.add(new ComponentCustomEffectItem("DECAY HF RATIO", 100.0f, 10.0f, 50.0f, 31));
            mCustomEffectItems.add(new ComponentCustomEffectItem("HF REFERENCE", 20000.0f, 20.0f, 5000.0f, 32));
            mCustomEffectItems.add(new ComponentCustomEffectItem("HIGH CUT", 20000.0f, 20.0f, 20000.0f, 33));
            mCustomEffectItems.add(new ComponentCustomEffectItem("REVERB DELAY", 100.0f, 0.0f, 40.0f, 34));
            mCustomEffectItems.add(new ComponentCustomEffectItem("LOW SHELF FREQUENCY", 1000.0f, 20.0f, 250.0f, 35));
            mCustomEffectItems.add(new ComponentCustomEffectItem("Low Shelf Gain", 12.0f, -36.0f, 0.0f, 36));
            mCustomEffectItems.add(new ComponentCustomEffectItem("WET LEVEL", 20.0f, -80.0f, -6.0f, 37));

            mCustomEffectItems.add(new HeaderCustomEffectItem("CHORUS"));
            mCustomEffectItems.add(new ComponentCustomEffectItem("DEPTH", 100.0f, 0.0f, 3.0f, 38));
            mCustomEffectItems.add(new ComponentCustomEffectItem("VOLUME", 100.0f, 0.0f, 50.0f, 39));
            mCustomEffectItems.add(new ComponentCustomEffectItem("RATE", 20.0f, 0.0f, 0.8f, 40));


        }
    }


    /**
     * Resets the list to its defaults and then applies a preset. Id 200 takes parameters stored
     * under myRecordName, or under "default" before any save. Any other id applies the parser's
     * filter elements one component at a time.
     */
    private void fillCustomEffectParamsForEffectId(int effectId) {

        currentCustomEffectComponentHeaderID = -1;
        mCustomEffectItems.clear();
        customEffectSetup();
        if (effectId == 200) {
            if (isSavedUse) {
                // The returned list replaces the field's reference, so later lookups read whatever
                // SaveEffectHelper returned.
                mCustomEffectItems = SaveEffectHelper.getInstance(this).getCustomEffectItemForRecName(myRecordName, mCustomEffectItems);
            } else {
                mCustomEffectItems = SaveEffectHelper.getInstance(this).getCustomEffectItemForRecName("default", mCustomEffectItems);
            }
        } else {

            ArrayList<VoiceParametersParser.FilterElement> filterElements = VoiceParametersParser.getInstance(this).getParamsForEffectsId(effectId);
            if (filterElements != null) {
                for (int i = 0; i < filterElements.size(); i++) {
                    // headerId follows the last header seen during the scan. For example, an
                    // element with index 6 matches DELAY at list position 12, whose preceding
                    // header ECHO sits at position 11; ECHO is then switched on, and 11 is stored
                    // if no header was recorded before.
                    int headerId = -1;
                    for (int j = 0; j < mCustomEffectItems.size(); j++) {
                        if (mCustomEffectItems.get(j) instanceof HeaderCustomEffectItem) {
                            headerId = j;
                        } else if (mCustomEffectItems.get(j) instanceof ComponentCustomEffectItem) {
                            if (((ComponentCustomEffectItem) mCustomEffectItems.get(j)).getFilterPropertyIndex() == filterElements.get(i).getIndexOfCustomEffectComponen()) {

                                ((ComponentCustomEffectItem) mCustomEffectItems.get(j)).setValuee(filterElements.get(i).getValue());

                                if (headerId != -1) {
                                    ((HeaderCustomEffectItem) mCustomEffectItems.get(headerId)).setIsChecked(true);
                                    if (currentCustomEffectComponentHeaderID == -1) {
                                        currentCustomEffectComponentHeaderID = headerId;
                                    }
                                }
                                // Component indexes are unique, so the scan stops at the first
                                // match and goes on with the next filter element.
                                break;
                            }
                        }
                    }
                }
            }
        }


    }

    /**
     * Linear search of mEffects for currentEffectID. An id that is not found returns 0, the
     * "uvoice_0" entry, so an id such as -1 selects and scrolls to the top.
     */
    private int getEffectOffsetForEffectId() {

        for (int i = 0; i < mEffects.size(); i++) {
            if (mEffects.get(i) instanceof Effect) {
                if (((Effect) mEffects.get(i)).getEffectId() == currentEffectID) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Stops playback, marking it self-initiated, and then after 10 ms submits task code 3 to
     * export the effect. The result arrives through fmodFinishSaveing.
     */
    private void saveForShareOrRingtone() {
        if (isSoundIsPlaying) {
            isStopCallFromPlay = true;
        }
        stopSound();

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    new WorkTaskFmod().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 3);
                } else {
                    new WorkTaskFmod().execute(3);
                }
            }
        }, 10);

    }

    /**
     * Param codes: 1 plays, 2 stops, and any other value saves to
     * FileHelper.filePathForSaveExternal. The native calls run on a pool thread and read soundPath
     * and MainActivity.mSampleRate at run time. The Integer result is not read by onPostExecute.
     */
    class WorkTaskFmod extends AsyncTask<Integer, Integer, Integer> {
        @Override
        protected Integer doInBackground(Integer... params) {
            if (params[0] == 1) {
                fmodStartPlay(soundPath, MainActivity.mSampleRate);
            } else if (params[0] == 2) {
                fmodStopPlay();
            } else {
                fmodSaveEffect(soundPath, FileHelper.filePathForSaveExternal(EffectActivity.this), MainActivity.mSampleRate);
            }
            return 1;
        }

        protected void onPostExecute(Integer result) {

        }
    }


    /**
     * doInBackground returns at once, so the actual work is in onPostExecute on the UI thread: it
     * shows the effect list, loads the current effect's parameters and starts playback.
     * onWindowFocusChanged runs it on the first focus.
     */
    class WorkTaskCreateBitmap extends AsyncTask<Integer, Integer, Integer> {
        @Override
        protected Integer doInBackground(Integer... params) {


            return 1;
        }


        protected void onPostExecute(Integer result) {
            mRecyclerView.setVisibility(View.VISIBLE);
            fillCustomEffectParamsForEffectId(currentEffectID);

            playSound();
        }
    }


    /**
     * Moves to the UI thread before touching views. When the stop was not requested by this code,
     * it runs showInterstitial, which may request an ad. The self-initiated flag is cleared after
     * every stop so that it applies to one stop only.
     */
    public void fmodSoundStoped() {
        EffectActivity.this.runOnUiThread(new Runnable() {
            public void run() {

                isSoundIsPlaying = false;


                if (PlayButton != null) {
                    PlayButton.setChecked(false);
                }

                if (!isStopCallFromPlay) {
                    showInterstitial();
                }
                isStopCallFromPlay = false;
            }
        });
    }


    /**
     * Sets the flag on the calling thread without posting to the UI thread; dur is ignored.
     */
    public void fmodSoundStarted(int dur) {
        isSoundIsPlaying = true;
    }


    public void fmodSoundDurationUpdated(int dur) {
    }

    /**
     * eIndex counts headers from 0 in list order, so eIndex 4 returns ECHO's checked state. An
     * index beyond the 11 headers, or any exception, gives false.
     */
    public boolean fmodEffectActive(int eIndex) {

        try {
            int headerId = -1;
            for (int i = 0; i < mCustomEffectItems.size(); i++) {
                if (mCustomEffectItems.get(i) instanceof HeaderCustomEffectItem) {
                    headerId++;
                    if (headerId == eIndex) {
                        return ((HeaderCustomEffectItem) mCustomEffectItems.get(i)).isChecked();
                    }
                }
            }

        } catch (Exception e) {
            return false;
        }
        return false;

    }


    /**
     * Returns getValueForFmod of the component whose property index equals eIndex, so eIndex 6
     * reads DELAY. No match, or any exception, gives 0.
     */
    public float fmodGetPropertyValue(int eIndex) {

        try {
            for (int i = 0; i < mCustomEffectItems.size(); i++) {
                if (mCustomEffectItems.get(i) instanceof ComponentCustomEffectItem) {
                    if (((ComponentCustomEffectItem) mCustomEffectItems.get(i)).getFilterPropertyIndex() == eIndex) {
                        return ((ComponentCustomEffectItem) mCustomEffectItems.get(i)).getValueForFmod();
                    }
                }
            }

        } catch (Exception e) {
            return 0;
        }
        return 0;
    }


    /**
     * Tells native playback never to loop.
     */
    public boolean fmodSoundLoopActive() {

        return false;
    }

    /**
     * Returns the start percent, which is 0 here.
     */
    public float fmodGetStartPosition() {

        return minRangePercant;
    }

    /**
     * Returns the end percent, which is 100 here.
     */
    public float fmodGetEndPosition() {

        return maxRangePercant;
    }

    public void fmodCallLoading() {
        EffectActivity.this.runOnUiThread(new Runnable() {
            public void run() {

            }
        });
    }

    /**
     * Runs on the UI thread once the export file is written. For sharing, the file's Uri goes to
     * ShareManager together with a store link and a message. For a ringtone, the chosen row (0
     * Ringtone, 1 Notification, 2 Alarm) is passed as the type to SetAsRingtone.
     */
    public void fmodFinishSaveing() {
        EffectActivity.this.runOnUiThread(new Runnable() {
            public void run() {
                if (saveForShare) {
                    ShareManager.getInstance().initShareManager(EffectActivity.this, Uri.fromFile(new File(FileHelper.filePathForSaveExternal(EffectActivity.this))), "http://play.google.com/store/apps/details?id="
                            + getPackageName(), "Try this, lot of fun!", getString(R.string.app_name));
                    ShareManager.getInstance().shareViaSocialNetworks();

                } else {

                    String[] setRingtoneAsValues = new String[]{"Ringtone", "Notification", "Alarm"};
                    AlertDialog.Builder builder = new AlertDialog.Builder(EffectActivity.this);
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Cancelling the ringtone dialog requests an AdMob interstitial.
                            setupInterstialAd();
                        }
                    });
                    builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {


                            // Returning false lets the dialog still handle the back key after the
                            // ad request and the dismiss.
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                setupInterstialAd();
                                dialog.dismiss();
                            }
                            return false;
                        }
                    });
                    builder.setTitle("Set as:").setItems(setRingtoneAsValues, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            SetAsRingtone.setRingtoneFromExternalStorage(EffectActivity.this, which, new File(FileHelper.filePathForSaveExternal(EffectActivity.this)));

                        }
                    }).show();
                }
            }
        });

    }


    /**
     * f receives MainActivity.mSampleRate. The same file path given to
     * FileHelper.filePathForSaveExternal is later read by fmodFinishSaveing.
     */
    private native void fmodSaveEffect(String path, String path_out, float f);

    private native void fmodStartPlay(String path, float f);

    private native void fmodStopPlay();


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            // isSignalDraw turns true on the first focus with extras present and is never reset;
            // that first focus loads the selected effect's values and plays it.
            if (mBundle != null && !isSignalDraw) {

                isSignalDraw = true;
                // A pool executor is used so that the no-op background step does not queue behind
                // FMOD tasks that are still running.
                new WorkTaskCreateBitmap().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }


        }


    }

    /**
     * Stops playback before the activity leaves the foreground, marked as self-initiated so the
     * stop callback does not request an interstitial.
     */
    @Override
    public void onPause() {
        if (isSoundIsPlaying) {
            isStopCallFromPlay = true;
        }
        stopSound();
        super.onPause();
    }


    @Override
    protected void onStop() {


        // The recording is deleted only when the activity is really finishing and was never saved;
        // moving to the background keeps the file.
        if (isFinishing()) {
            if (!isSavedUse) {
                if (soundPath != null) {
                    FileHelper.deleteRecFIle(soundPath);
                }
            }
        }

        super.onStop();
    }


    /**
     * When customEfectOpen is true, back only requests an ad and stays here. A saved recording
     * closes at once. Otherwise the user must confirm losing the recording: Yes finishes and then
     * requests a Facebook interstitial, and No requests an AdMob one.
     */
    private void exit() {
        if (customEfectOpen) {
            if (isInternetAvailable()) {
                setupInterstialAd();
            }
        } else if (isSavedUse) {
            finish();
        } else {
            new AlertDialog.Builder(this)
                    .setTitle("Are You sure?")
                    .setMessage("Without saving, You will loose recorded voice!")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                            loadInterstitial(getString(R.string.fb_interstitial_ad_id));
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            setupInterstialAd();
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }
    }


    @Override
    public void onBackPressed() {

        exit();


    }

    /**
     * Tablets get a 90-high Facebook banner, other devices a 50-high one, added to
     * banner_container. The listener only calls through to its superclass.
     */
    private void loadBanner() {
        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        if (isTablet) {
            fbBannerAd = new com.facebook.ads.AdView(this, getString(R.string.fb_banner_id), AdSize.BANNER_HEIGHT_90);
        } else {
            fbBannerAd = new AdView(this, getString(R.string.fb_banner_id), AdSize.BANNER_HEIGHT_50);
        }
        fbBannerAd.setAdListener(new AbstractAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                super.onAdLoaded(ad);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                super.onError(ad, adError);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                super.onLoggingImpression(ad);
            }

            @Override
            public void onAdClicked(Ad ad) {
                super.onAdClicked(ad);
            }
        });
        fbBannerView = findViewById(R.id.banner_container);
        fbBannerView.addView(fbBannerAd);
        fbBannerAd.loadAd();
    }

    /**
     * Needs an active network that is connected or connecting. isNetworkConnected is looser and
     * only requires an active network to exist.
     */
    public boolean isInternetAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    @Override
    protected void onDestroy() {
        // Each ad may be null because ads are created only when online or after specific user
        // actions, so each one is released only if it exists.
        if (fbBannerAd != null) {
            fbBannerAd.destroy();
        }
        if (mAdView != null) {
            mAdView.destroy();
        }
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (mNativeBannerAd != null) {
            mNativeBannerAd.destroy();
        }
        if (fbinterstitialAd != null) {
            fbinterstitialAd.destroy();
        }

        // Closes FMOD opened in onCreate, after the ads are released.
        FMOD.close();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwards onResume to ShareManager.
        ShareManager.getInstance().onResume();
    }


    /**
     * Only grantResults[0] is checked, and requestCode is not. An empty result, as when the
     * request is interrupted, does nothing. On denial, the rationale case offers to ask again;
     * otherwise the user is sent to the app's settings page, and onActivityResult re-checks the
     * permission on return.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveForShareOrRingtone();
            } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(EffectActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(EffectActivity.this);
                    builder.setTitle("Permission not allowed!");
                    if (saveForShare) {
                        builder.setMessage("This application needs Your permission for storage! Please allow this permission in Settings!");
                    } else {
                        builder.setMessage("This application needs Your permission for setting up a sound as a ringtone! Please allow this permission!");
                    }

                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            ActivityCompat.requestPermissions(EffectActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STORAGE_CODE);
                        }
                    });
                    builder.setNegativeButton("No", null);
                    builder.show();

                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(EffectActivity.this);
                    builder.setTitle("Permission not allowed!");
                    if (saveForShare) {
                        builder.setMessage("This application needs Your permission for storage! Please allow this permission in Settings!");
                    } else {
                        builder.setMessage("This application needs Your permission for setting up a sound as a ringtone! Please allow this permission in Settings!");
                    }
                    builder.setPositiveButton("Go to Settings", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", EffectActivity.this.getPackageName(), null);
                            intent.setData(uri);

                            startActivityForResult(intent, REQUEST_EXTERNAL_STORAGE_CODE);
                        }
                    });
                    builder.setNegativeButton("Cancel", null);
                    builder.show();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On returning from the settings page, the export starts only if the storage permission is
        // now granted.
        if (requestCode == REQUEST_EXTERNAL_STORAGE_CODE) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                saveForShareOrRingtone();
            }

        } else if (requestCode == REQUEST_WRITE_SETTINGS_CODE) {
            checkPermissionAndRun();
        }
    }

    /**
     * The write-settings check comes first because a ringtone needs it. When it fails, a dialog
     * opens the settings screen and the flow resumes through onActivityResult with
     * REQUEST_WRITE_SETTINGS_CODE.
     */
    private void checkPermissionAndRun() {
        if (checkSystemWritePermission()) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STORAGE_CODE);
            } else {
                saveForShareOrRingtone();
            }
        }
    }

    /**
     * Below API 23 this returns true without prompting. From API 23 on, it returns
     * Settings.System.canWrite, and when that is false it also shows the dialog that links to the
     * manage-write-settings screen.
     */
    private boolean checkSystemWritePermission() {
        boolean retVal = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            retVal = Settings.System.canWrite(this);
            if (!retVal) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Permission not allowed!");
                builder.setMessage("This application needs Your write settings permission! Please allow this permission in Settings!");
                builder.setPositiveButton("Go to Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + EffectActivity.this.getPackageName()));
                        startActivityForResult(intent, REQUEST_WRITE_SETTINGS_CODE);
                    }
                });
                builder.setNegativeButton("Cancel", null);
                builder.show();
            }
        }

        return retVal;
    }

    @Override
    public void onShareTaskFinished(boolean isSuccess, String type) {
        // After sharing ends, an AdMob interstitial is requested if online.
        if (isInternetAvailable()) {
            setupInterstialAd();
        }
    }

    /**
     * Besides requesting an interstitial, this calls shouldShow, which advances clickCount, or
     * draws a random number when frequency is positive.
     */
    public void onSetAsRingtoneFinished(boolean isSuccess, String type) {
        if (isInternetAvailable()) {
            setupInterstialAd();
        }
        shouldShow();
    }


    /**
     * With frequency -1, each call adds 1 to clickCount. Calls 2, 5, 9, 14, 18 and 22 return true,
     * and at 22 the last entry resets the count, so the 23rd call counts as 1 again. With a
     * positive frequency, nextInt(100) gives 0 to 99 and values below frequency return true.
     */
    private boolean shouldShow() {
        boolean showAd = false;
        Random r = new Random();
        if (frequency <= 0) {
            clickCount++;
            for (int i = 0; i < fire.size(); i++) {
                if (clickCount == fire.get(i)) {
                    showAd = true;
                    if (i == fire.size() - 1)
                        clickCount = 0;
                    break;
                }
            }
        } else {
            int randomNumber = r.nextInt(100);
            if (randomNumber < frequency)
                showAd = true;
        }
        return showAd;
    }

    /**
     * Always returns true. The ad is only requested when shouldShow agrees, and setupInterstialAd
     * then shows it as soon as it loads.
     */
    public boolean showInterstitial() {
        if (shouldShow()) {


            setupInterstialAd();

        }
        return true;
    }

    /**
     * Parses with the default-locale NumberFormat and treats the text as numeric only when parsing
     * used up every character. For example, "12.5" with a dot decimal separator stops at index 4
     * and returns true, while "12a" stops at 2 and returns false.
     */
    public static boolean isNumeric(String value) {
        NumberFormat formatter = NumberFormat.getInstance();
        ParsePosition pos = new ParsePosition(0);
        formatter.parse(value, pos);
        return value.length() == pos.getIndex();
    }

    /**
     * checks app is installed from google play store or not return true if app
     * is installed from google play store otherwise false
     *
     **/

    public static boolean checkFromGooglePlay(Context act) {
        // Returns true when offline or when the lookup throws, so false comes only when online and
        // the installer is missing or its package does not start with com.android.vending.
        if (isNetworkConnected(act)) {
            try {
                String installer = act.getPackageManager()
                        .getInstallerPackageName(act.getPackageName());
                return (installer != null && installer.startsWith("com.android.vending"));
            } catch (Exception e) {
                return true;
            }
        }
        return true;
    }

    /**
     * Only checks that an active network exists, whatever its connection state.
     */
    public static boolean isNetworkConnected(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }


    /**
     * StateListDrawable uses the first entry that matches, and the empty state set matches every
     * state. It must therefore come last so that pressed and focused show img_b, while every other
     * state shows img_w.
     */
    private Drawable getState(final int img_w, final int img_b) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(img_b));
        states.addState(new int[]{android.R.attr.state_focused}, getResources().getDrawable(img_b));
        states.addState(new int[]{}, getResources().getDrawable(img_w));
        return states;
    }


    /**
     * Each call replaces fbinterstitialAd with a new Facebook interstitial that shows itself as
     * soon as it loads and logs its events under FACE_INTERSTITIAL. onDestroy releases the latest
     * one.
     */
    private void loadInterstitial(String placement) {
        fbinterstitialAd = new InterstitialAd(this, placement);
        fbinterstitialAd.setAdListener(new AbstractAdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {
                super.onError(ad, adError);
                Log.v("FACE_INTERSTITIAL", adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                super.onAdLoaded(ad);
                Log.v("FACE_INTERSTITIAL", "Loaded");
                fbinterstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                super.onAdClicked(ad);
                Log.v("FACE_INTERSTITIAL", "Clicked");
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                super.onInterstitialDisplayed(ad);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                super.onInterstitialDismissed(ad);
                Log.v("FACE_INTERSTITIAL", "Closed");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                super.onLoggingImpression(ad);
                Log.v("FACE_INTERSTITIAL", "Impression");
            }
        });
        fbinterstitialAd.loadAd();
    }
}
