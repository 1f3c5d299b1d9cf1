/*
 * Drives MainActivity under Robolectric along two paths. With the microphone granted, it feeds a
 * known byte buffer into the shadowed AudioRecord and waits out the loading overlay. It then
 * records until every fed byte has been read, stops, and checks that the started EffectActivity
 * intent names a file holding exactly those bytes. Without the grant, it checks that pressing
 * record only requests RECORD_AUDIO and starts nothing else. The helpers app, samples, toBytes,
 * waitFor and idle are inherited from AppTestBase.
 */
package com.solmerel.voice.nw;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

public class MainActivityTest extends AppTestBase {

    @Test
    public void afterTheLoadingOverlay_recordThenStop_opensTheEffectsWithTheRecording() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        byte[] fed = toBytes(samples(3000));
        AtomicInteger position = new AtomicInteger();
        // The source hands out fed in chunks of at most sizeInBytes and returns 0 once position
        // reaches the end, so the recording can never hold more than these bytes. For example,
        // 6000 fed bytes read 4096 at a time give 4096, then 1904, then 0.
        ShadowAudioRecord.setSourceProvider(audioRecord -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                int count = Math.min(sizeInBytes, fed.length - position.get());
                // getAndAdd reads the offset and advances it in one step; position is also read by
                // the waitFor condition below, which ends once it equals fed.length.
                System.arraycopy(fed, position.getAndAdd(count), audioData, offsetInBytes, count);
                return count;
            }
        });
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View overlay = activity.findViewById(R.id.loadingContainerR);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // The looper clock is advanced rather than slept through: the overlay is visible right
        // after setup and gone once 3100 ms of main-looper time have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(View.GONE, overlay.getVisibility());

        activity.findViewById(R.id.recordButton).performClick();
        // The second click stops recording, and it comes only after every fed byte has been read;
        // stopping earlier would leave a file shorter than fed.
        waitFor(() -> position.get() == fed.length);
        activity.findViewById(R.id.recordButton).performClick();
        // The EffectActivity start can land after the stop click returns, so the test polls for it
        // instead of reading it at once.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent effects = shadowOf(activity).getNextStartedActivity();
        assertEquals(EffectActivity.class.getName(), effects.getComponent().getClassName());
        // Byte equality with fed shows the file under the mRecordFilePath extra is the raw fed
        // data with nothing added before or after.
        assertArrayEquals(fed, Files.readAllBytes(new File(effects.getStringExtra("mRecordFilePath")).toPath()));
    }

    @Test
    public void withoutTheMicrophoneGrantNoRecordingStarts() throws Exception {
        // RECORD_AUDIO is not granted in this test, so the click can only request the permission.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.recordButton).performClick();
        assertFalse(activity.isRecording);
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity).getNextStartedActivity(); // the permission request
        // The sleep plus idle give any background work and posted main-thread tasks time to run
        // before checking that no further activity was started.
        Thread.sleep(50);
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
