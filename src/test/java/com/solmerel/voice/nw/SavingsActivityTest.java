/*
 * Checks SavingsActivity against records stored through SaveEffectHelper. Two records share one
 * PCM file, and the list shows each record's name and length. Tapping a row reopens EffectActivity
 * with the saved path, name, effect ID and sample rate. Deleting a record removes the file only
 * once no remaining record uses it, and pause/resume rebuilds the list from storage.
 */
package com.solmerel.voice.nw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solmerel.voice.nw.helpers.SaveEffectHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;

public class SavingsActivityTest extends AppTestBase {

    /**
     * Only valid for rows already laid out; findViewHolderForAdapterPosition returns null for
     * others, which is why the test idles after changing the list.
     */
    private static View row(SavingsActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.my_recycler_view);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsTheRecords_reopensOne_andDeletesItsFileWithTheLastRecord() throws Exception {
        SaveEffectHelper saves = SaveEffectHelper.getInstance(app);
        // The file holds 44100 × 65 samples, and the test expects the first row to read 01:05,
        // that is 65 seconds, even though this record is saved with rate 22050.
        File shared = new File(writeRecording("shared.pcm", samples(44100 * 65)));
        // The effect ID 4 and rate 22050 are what the reopened EffectActivity is checked against
        // below.
        saves.saveRecord("Long", "shared.pcm", new ArrayList<Integer>(), 4, 22050);
        saves.saveRecord("Again", "shared.pcm", new ArrayList<Integer>(), 2, 44100);

        ActivityController<SavingsActivity> controller = Robolectric.buildActivity(SavingsActivity.class).setup();
        SavingsActivity activity = controller.get();
        idle();
        assertEquals(2, activity.mRecords.size());
        assertEquals("Long", ((TextView) row(activity, 0).findViewById(R.id.saved_voice)).getText().toString());
        assertEquals("01:05", ((TextView) row(activity, 0).findViewById(R.id.time_voice)).getText().toString());

        row(activity, 0).performClick();
        Intent reopen = shadowOf(activity).getNextStartedActivity();
        assertEquals(shared.getAbsolutePath(), reopen.getStringExtra("mRecordFilePath"));
        assertEquals("Long", reopen.getStringExtra("mMyRecordName"));
        EffectActivity effects = Robolectric.buildActivity(EffectActivity.class, reopen).setup().get();
        assertEquals(4, effects.currentEffectID);
        // mSampleRate is a static field on MainActivity, so reopening a record changes it for the
        // whole process, not just this screen.
        assertEquals(22050, MainActivity.mSampleRate);

        // The first delete drops "Long" but keeps shared.pcm, because "Again" still names that
        // file; "Again" then moves up to position 0.
        row(activity, 0).findViewById(R.id.deleteSaving).performClick();
        idle();
        assertEquals(1, activity.mRecords.size());
        assertFalse(saves.isRecordExists("Long"));
        assertTrue(shared.exists());
        // Deleting the last record that names shared.pcm also deletes the file itself.
        row(activity, 0).findViewById(R.id.deleteSaving).performClick();
        assertFalse(saves.isRecordExists("Again"));
        assertFalse(shared.exists());

        // Coming back, the list is built again.
        saves.saveRecord("Later", "later.pcm", new ArrayList<Integer>(), 1, 44100);
        // After both deletes the list was empty, so a size of 1 shows resume re-read the store
        // rather than keeping the old list.
        controller.pause().resume();
        assertEquals(1, activity.mRecords.size());
    }
}
