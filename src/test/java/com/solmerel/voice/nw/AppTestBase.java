package com.solmerel.voice.nw;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.solmerel.voice.nw.helpers.FileHelper;
import com.solmerel.voice.nw.helpers.ResHelper;
import com.solmerel.voice.nw.helpers.SaveEffectHelper;
import com.solmerel.voice.nw.parsers.VoiceParametersParser;
import com.zalvalio.ShareManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * What the app's tests share: a fresh start of the app's singletons, recordings written as the
 * recorder writes them, the effects screen opened as the app opens it, and waiting for the work
 * that runs on background threads (the native engine stand-in, saving, recording).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    Application app;
    private EffectActivity lastOpened;

    @Before
    public void startApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The singletons would otherwise keep the previous test's context.
        for (Class<?> c : new Class<?>[]{SaveEffectHelper.class, VoiceParametersParser.class, ShareManager.class}) {
            Field instance = c.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        MainActivity.mSampleRate = 44100;
        MainActivity.resourcesNames = ResHelper.getResNames(app, "voice_");
    }

    /** Writes a raw 16-bit mono recording of the given samples into the recordings folder. */
    String writeRecording(String fileName, short[] samples) throws IOException {
        String path = FileHelper.filePathForFileName(app, fileName);
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(toBytes(samples));
        }
        return path;
    }

    static byte[] toBytes(short[] samples) {
        byte[] bytes = new byte[samples.length * 2];
        for (int i = 0; i < samples.length; i++) {
            bytes[2 * i] = (byte) samples[i];
            bytes[2 * i + 1] = (byte) (samples[i] >> 8);
        }
        return bytes;
    }

    static short[] samples(int count) {
        short[] samples = new short[count];
        for (int i = 0; i < count; i++) samples[i] = (short) (i * 37);
        return samples;
    }

    /** Opens EffectActivity as MainActivity (a path) or MyRecordAdapter (path and name) does. */
    ActivityController<EffectActivity> openEffects(String path, String recordName) {
        Intent intent = new Intent(app, EffectActivity.class).putExtra("mRecordFilePath", path);
        if (recordName != null) intent.putExtra("mMyRecordName", recordName);
        ActivityController<EffectActivity> controller = Robolectric.buildActivity(EffectActivity.class, intent).setup();
        lastOpened = controller.get();
        controller.windowFocusChanged(true);
        idle();
        return controller;
    }

    /** Ends the plays under way, so that none reports into the next test. */
    @After
    public void stopPlaying() throws Exception {
        if (lastOpened == null) return;
        Method stop = EffectActivity.class.getDeclaredMethod("fmodStopPlay");
        stop.setAccessible(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        waitFor(() -> {
            try {
                stop.invoke(lastOpened);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            return pool.getActiveCount() == 0;
        });
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    /** Lets the main looper and the background threads run until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
