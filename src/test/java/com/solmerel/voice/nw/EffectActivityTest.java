/*
 * Exercises EffectActivity on recordings written by AppTestBase. It covers the grid's order and
 * selection, the values each tile's preset leaves for the engine to read back, playback and the
 * share panel, and what counts toward an interstitial. It also covers saving under a name with
 * overwrite, leaving with and without a save, and reopening a saved custom record. Each screen is
 * opened through openEffects, which gives window focus so the first play starts. State is read
 * through the activity's package-visible fields and its fmod query methods.
 */
package com.solmerel.voice.nw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.solmerel.voice.nw.helpers.SaveEffectHelper;
import com.solmerel.voice.nw.models.ComponentCustomEffectItem;
import com.solmerel.voice.nw.models.Effect;
import com.solmerel.voice.nw.models.HeaderCustomEffectItem;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

public class EffectActivityTest extends AppTestBase {

    /**
     * Indices as the engine numbers them: FREQUENCY and DISTORTION are checked with
     * fmodEffectActive, MULTIPLY and LEVEL with fmodGetPropertyValue.
     */
    private static final int FREQUENCY = 0, DISTORTION = 6, MULTIPLY = 41, LEVEL = 13;

    /**
     * 44100 samples make one second of sound at the default 44100 Hz.
     */
    private EffectActivity open(String fileName) throws Exception {
        return openEffects(writeRecording(fileName, samples(44100)), null).get();
    }

    /**
     * getChildAt counts the laid-out children from the first one shown, so a position equals its
     * mEffects index while the grid is not scrolled.
     */
    private static void tapTile(EffectActivity activity, int position) {
        RecyclerView grid = activity.findViewById(R.id.my_recycler_view);
        grid.getChildAt(position).performClick();
    }

    private static Effect effect(EffectActivity activity, int position) {
        return (Effect) activity.mEffects.get(position);
    }

    @Test
    public void theGridIsSortedByNumberWithThePlainVoiceFirst() throws Exception {
        // Given out of order, so the expected ids below show that the activity sorts them.
        MainActivity.resourcesNames = new ArrayList<>(Arrays.asList("voice_6", "voice_2", "voice_5", "voice_1", "voice_4", "voice_3"));
        EffectActivity activity = open("grid.pcm");
        int[] ids = new int[activity.mEffects.size()];
        for (int i = 0; i < ids.length; i++) ids[i] = effect(activity, i).getEffectId();
        // 100, the plain voice, comes first although it is the largest id.
        assertTrue(Arrays.equals(new int[]{100, 1, 2, 3, 4, 5, 6}, ids));
        assertEquals("uvoice_0", effect(activity, 0).getResName());
        // A new recording opens on the first effect, and the first focus plays it with its preset.
        assertTrue(effect(activity, 1).isSelected());
        // Play starts off the main thread, so the flag is polled rather than read once.
        waitFor(() -> activity.isSoundIsPlaying);
        // 1.8 is the MULTIPLY value that the test expects effect 1's preset to set.
        assertEquals(1.8f, activity.fmodGetPropertyValue(MULTIPLY), 0.001f);
    }

    @Test
    public void tappingAnEffectSelectsItAndPlaysItsPreset() throws Exception {
        EffectActivity activity = open("tap.pcm");
        // Tiles are tapped only after this flag has dropped back to false.
        waitFor(() -> !activity.clickEditOrShareOrRingtone);

        tapTile(activity, 2);
        // A second tap at once is ignored.
        tapTile(activity, 3);
        // Tile 3 stays unselected while tile 2 is selected, which shows the immediate second tap
        // was ignored.
        assertFalse(effect(activity, 3).isSelected());
        assertTrue(effect(activity, 2).isSelected());
        assertFalse(effect(activity, 1).isSelected());
        assertEquals(2, activity.currentEffectID);
        // The values the engine reads back: the preset's sections are on with its values.
        assertTrue(activity.fmodEffectActive(FREQUENCY));
        assertEquals(0.6f, activity.fmodGetPropertyValue(MULTIPLY), 0.001f);
        assertTrue(activity.fmodEffectActive(DISTORTION));
        assertEquals(0.7f, activity.fmodGetPropertyValue(LEVEL), 0.001f);
        // A section that the preset does not name stays off.
        assertFalse(activity.fmodEffectActive(1));
        waitFor(() -> activity.isSoundIsPlaying);

        // The plain voice has no preset: every value is back at its default.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        tapTile(activity, 0);
        assertEquals(100, activity.currentEffectID);
        assertFalse(activity.fmodEffectActive(FREQUENCY));
        assertFalse(activity.fmodEffectActive(DISTORTION));
        // 1.0 is the default that MULTIPLY returns to when an effect has no preset.
        assertEquals(1.0f, activity.fmodGetPropertyValue(MULTIPLY), 0.001f);
    }

    @Test
    public void playToggles_andDoneShowsTheSharePanel() throws Exception {
        EffectActivity activity = open("play.pcm");
        waitFor(() -> activity.isSoundIsPlaying);
        // The button unchecks at once, but isSoundIsPlaying only falls once play has stopped,
        // hence the wait.
        activity.PlayButton.performClick();
        assertFalse(activity.PlayButton.isChecked());
        waitFor(() -> !activity.isSoundIsPlaying);
        activity.PlayButton.performClick();
        waitFor(() -> activity.isSoundIsPlaying);
        assertTrue(activity.PlayButton.isChecked());

        View panel = activity.findViewById(R.id.sharing_screen);
        activity.findViewById(R.id.doneEdit).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Tapping DummyView closes the panel; the BackBtn check below reopens the panel first so
        // it tests a second way to close it.
        activity.findViewById(R.id.DummyView).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        activity.findViewById(R.id.doneEdit).performClick();
        activity.findViewById(R.id.BackBtn).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void aNaturalEndCountsTowardsAnInterstitial_aPauseDoesNot() throws Exception {
        ActivityController<EffectActivity> controller = openEffects(writeRecording("end.pcm", samples(44100)), null);
        EffectActivity activity = controller.get();
        Field clickCount = EffectActivity.class.getDeclaredField("clickCount");
        clickCount.setAccessible(true);
        waitFor(() -> activity.isSoundIsPlaying);
        waitFor(() -> !activity.isSoundIsPlaying);
        // The one-second recording plays to its end, and that natural end raises clickCount to 1.
        assertEquals(1, clickCount.getInt(activity));

        activity.PlayButton.performClick();
        waitFor(() -> activity.isSoundIsPlaying);
        // Pausing the activity stops the play, and the unchanged count shows a stop this way is
        // not counted.
        controller.pause();
        waitFor(() -> !activity.isSoundIsPlaying);
        assertEquals(1, clickCount.getInt(activity));
    }

    @Test
    public void theAdsRunThroughTheirStandInsAndServeNone() throws Exception {
        EffectActivity activity = open("ads.pcm");
        // Each ad container holds its ad view, and the native ad container receives no child.
        assertTrue(((ViewGroup) activity.findViewById(R.id.banner_container)).getChildAt(0) instanceof com.facebook.ads.AdView);
        assertTrue(((ViewGroup) activity.findViewById(R.id.ad_view2)).getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.native_ad_container)).getChildCount());
    }

    /**
     * Taps Save, types the name into the dialog's field and confirms with OK.
     */
    private static Dialog saveAs(EffectActivity activity, String name) {
        activity.findViewById(R.id.btn_Save).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.writing_field)).setText(name);
        dialog.findViewById(R.id.okI).performClick();
        return dialog;
    }

    @Test
    public void saving_firstOpensTheSavedRecords_laterOnlySaysSaved() throws Exception {
        SaveEffectHelper saves = SaveEffectHelper.getInstance(app);
        EffectActivity first = open("first.pcm");
        // An empty name is refused with a toast and nothing is saved.
        saveAs(first, "");
        assertEquals("Enter name", ShadowToast.getTextOfLatestToast());

        saveAs(first, "Mine");
        // The first save finishes the screen and opens SavingsActivity.
        waitFor(first::isFinishing);
        assertEquals("Saved!", ShadowToast.getTextOfLatestToast());
        assertEquals(SavingsActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(saves.isRecordExists("Mine"));
        assertEquals(1, saves.getEffectIdForRecordName("Mine"));
        // The record keeps the rate in force at saving and the recording's file name.
        assertEquals(44100, saves.getSampleRateForRecordName("Mine"));
        assertTrue(saves.getSoundPathForRecordName("Mine").endsWith(File.separator + "first.pcm"));

        EffectActivity second = open("second.pcm");
        saveAs(second, "Mine");
        // A name that already exists brings up an overwrite question instead of saving.
        AlertDialog overwrite = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Overwrite file", shadowOf(overwrite).getMessage());
        ShadowToast.reset();
        // Confirming replaces the record without closing the screen; only one "Mine" remains, and
        // it now points to the second file.
        overwrite.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Saved!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(second.isFinishing());
        assertEquals(Arrays.asList("Mine"), saves.loadRecordNames());
        assertTrue(saves.getSoundPathForRecordName("Mine").endsWith(File.separator + "second.pcm"));
    }

    @Test
    public void back_unsavedAsksThenDeletes_savedClosesAndKeeps() throws Exception {
        // 4410 samples make a tenth of a second at 44100 Hz.
        ActivityController<EffectActivity> unsaved = openEffects(writeRecording("unsaved.pcm", samples(4410)), null);
        File unsavedFile = new File(unsaved.get().soundPath);
        unsaved.get().findViewById(R.id.backButton).performClick();
        AlertDialog sure = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are You sure?", shadowOf(sure).getTitle());
        // Cancelling keeps the screen open; the system back press then raises the same question,
        // and confirming it finishes the screen.
        sure.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(unsaved.get().isFinishing());
        unsaved.get().onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(unsaved.get().isFinishing());
        // The file's absence is checked only after pause and stop, once the screen is fully
        // closed.
        unsaved.pause().stop();
        assertFalse(unsavedFile.exists());

        String path = writeRecording("kept.pcm", samples(4410));
        // Saved directly, with an empty list, effect 3 and 44100 Hz, so the record exists before
        // the screen opens.
        SaveEffectHelper.getInstance(app).saveRecord("Kept", "kept.pcm", new ArrayList<Integer>(), 3, 44100);
        // Passing the name opens the screen as MyRecordAdapter does, for an existing record.
        ActivityController<EffectActivity> saved = openEffects(path, "Kept");
        saved.get().findViewById(R.id.backButton).performClick();
        assertTrue(saved.get().isFinishing());
        saved.pause().stop();
        // A saved record's file survives leaving the screen.
        assertTrue(new File(path).exists());
    }

    @Test
    public void aReopenedCustomRecordGetsBackItsSavedValues() throws Exception {
        ArrayList<Object> items = new ArrayList<>();
        items.add(new HeaderCustomEffectItem("FREQUENCY"));
        // Arguments are name, max, min, value and property index; 2.5 lies between 0.5 and 3.0.
        items.add(new ComponentCustomEffectItem("MULTIPLY", 3.0f, 0.5f, 2.5f, MULTIPLY));
        ((HeaderCustomEffectItem) items.get(0)).setIsChecked(true);
        SaveEffectHelper saves = SaveEffectHelper.getInstance(app);
        saves.saveCustomEffectParamsForRecordName("Custom", items);
        String path = writeRecording("custom.pcm", samples(4410));
        // Saved under effect id 200 at 22050 Hz, with the custom values stored above.
        saves.saveRecord("Custom", "custom.pcm", new ArrayList<Integer>(), 200, 22050);

        EffectActivity activity = openEffects(path, "Custom").get();
        // Reopening a record sets the shared rate to that record's own rate.
        assertEquals(22050, MainActivity.mSampleRate);
        waitFor(() -> activity.isSoundIsPlaying);
        assertTrue(activity.fmodEffectActive(FREQUENCY));
        assertEquals(2.5f, activity.fmodGetPropertyValue(MULTIPLY), 0.001f);
        // Section 1 was not among the saved items, so it stays off.
        assertFalse(activity.fmodEffectActive(1));
    }
}
