/*
 * Exercises the share and ringtone buttons of EffectActivity's done panel, each time reached
 * through openSharePanel on the same recording. With storage granted, share renders a WAV, sends
 * it as a content URI through a chooser, and on return creates a new interstitial exactly once.
 * With storage denied and the rationale flag set, a denial result shows a rationale dialog.
 * Without the write-settings app-op, ringtone shows a settings prompt and renders no file. With
 * it, ringtone inserts the rendered file into a test MediaProvider and makes the returned URI the
 * default ringtone.
 */
package com.solmerel.voice.nw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;

import com.solmerel.voice.nw.helpers.FileHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

public class ShareTest extends AppTestBase {

    /**
     * JUnit builds a fresh test instance per method, so each test gets its own copy; the share
     * test compares the WAV body against these samples.
     */
    private final short[] recording = samples(8820);

    /** Opens the effects screen on a recording with the Chipmunk voice (MULTIPLY 1.8) and Done. */
    private ActivityController<EffectActivity> openSharePanel() throws Exception {
        // Nothing is clicked until playback has started and the edit/share/ringtone flag has
        // cleared; only then is Done pressed to show the panel.
        ActivityController<EffectActivity> controller = openEffects(writeRecording("share.pcm", recording), null);
        waitFor(() -> controller.get().isSoundIsPlaying);
        waitFor(() -> !controller.get().clickEditOrShareOrRingtone);
        controller.get().findViewById(R.id.doneEdit).performClick();
        return controller;
    }

    /**
     * Reads the private mInterstitialAd through reflection so tests can compare object identity
     * and see whether a new interstitial was created.
     */
    private static Object interstitial(EffectActivity activity) throws Exception {
        Field field = EffectActivity.class.getDeclaredField("mInterstitialAd");
        field.setAccessible(true);
        return field.get(activity);
    }

    @Test
    public void share_rendersTheEffect_opensTheChooser_andReportsTheReturn() throws Exception {
        // With storage already granted, the share click goes straight to rendering with no
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<EffectActivity> controller = openSharePanel();
        EffectActivity activity = controller.get();
        activity.findViewById(R.id.btn_Share).performClick();
        // Rendering finishes after the click returns, so the chooser start is polled for.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is passed as a content URI, not a file path, and names voice_effect.wav.
        assertEquals("content", stream.getScheme());
        assertTrue(stream.getPath().endsWith("voice_effect.wav"));

        byte[] wav = Files.readAllBytes(new File(FileHelper.filePathForSaveExternal(activity)).toPath());
        ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
        // In the standard 44-byte WAV header, offset 24 holds the sample rate, read little-endian.
        // The Chipmunk factor raises it to (int)(44100 × 1.8f) = 79380, while the data from byte
        // 44 on must equal the unchanged recording.
        assertEquals((int) (44100 * 1.8f), header.getInt(24));
        assertArrayEquals(toBytes(recording), Arrays.copyOfRange(wav, 44, wav.length));

        // Coming back reports the share finished once: the activity then loads a new interstitial.
        Object before = interstitial(activity);
        // The first return swaps in a new interstitial; the second leaves the same object, which
        // shows the share return is handled only once.
        controller.pause().resume();
        Object after = interstitial(activity);
        assertNotSame(before, after);
        controller.pause().resume();
        assertSame(after, interstitial(activity));
    }

    @Test
    public void share_storageDenied_showsTheRationale() throws Exception {
        // No storage grant here, so the click must request WRITE_EXTERNAL_STORAGE.
        EffectActivity activity = openSharePanel().get();
        activity.findViewById(R.id.btn_Share).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // With the rationale flag set before the denial is delivered, the activity answers with
        // the explanatory dialog rather than silently giving up.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        activity.onRequestPermissionsResult(EffectActivity.REQUEST_EXTERNAL_STORAGE_CODE,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Permission not allowed!", shadowOf(rationale).getTitle());
        assertTrue(shadowOf(rationale).getMessage().toString().contains("permission for storage"));
    }

    @Test
    public void ringtone_withoutWriteSettings_asksForSettingsAndRendersNothing() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // MODE_ERRORED on the write-settings op means the app may not change system settings.
        setWriteSettings(AppOpsManager.MODE_ERRORED);
        EffectActivity activity = openSharePanel().get();
        activity.findViewById(R.id.btn_Ringtone).performClick();
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(settings).getMessage().toString().contains("write settings"));
        assertEquals("Go to Settings", settings.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The sleep and idle let any background render run; the missing output file shows none was
        // started.
        Thread.sleep(100);
        idle();
        assertFalse(new File(FileHelper.filePathForSaveExternal(activity)).exists());
    }

    /** MediaStore as far as SetAsRingtone uses it: Robolectric has none, so the test brings one. */
    public static class MediaProvider extends ContentProvider {
        /**
         * Static so the test can read what the Robolectric-created provider instance received;
         * only insert writes them.
         */
        static ContentValues inserted;
        static Uri insertedUri;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) { return null; }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Records the values and returns the table URI with id 7 appended; query returns null and
         * update/delete affect 0 rows, so no earlier entry is ever found.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { inserted = values; return insertedUri = ContentUris.withAppendedId(uri, 7); }
        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    @Test
    public void ringtone_setsTheRenderedFileAsTheDefaultRingtone() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        setWriteSettings(AppOpsManager.MODE_ALLOWED);
        // Registering under MediaStore.AUTHORITY routes the activity's MediaStore calls to this
        // provider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        EffectActivity activity = openSharePanel().get();
        activity.findViewById(R.id.btn_Ringtone).performClick();
        // The "Set as:" dialog appears only after rendering, so it is polled for.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog setAs = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Set as:", shadowOf(setAs).getTitle());
        // Item 0 is expected to set the default ringtone: a Success toast, the rendered path in
        // the DATA column, and the inserted URI returned as the actual default ringtone.
        shadowOf(setAs).clickOnItem(0);
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        String rendered = FileHelper.filePathForSaveExternal(activity);
        assertEquals(rendered, MediaProvider.inserted.getAsString(MediaStore.MediaColumns.DATA));
        assertEquals(MediaProvider.insertedUri, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
    }

    /**
     * Sets the write-settings op mode for this process's uid and package, so the activity's
     * write-settings check sees the given mode.
     */
    private void setWriteSettings(int mode) {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), mode);
    }
}
