/*
 * Records the microphone as 16-bit mono PCM into a fresh file in the app's files folder, then
 * hands that file's path to EffectActivity. The record button both starts and stops the recording.
 * Starting asks for the RECORD_AUDIO permission first if needed, and recording begins either at
 * once or from the permission result. Stopping only clears the volatile isRecording flag, which
 * the background WorkTaskRecord polls between microphone reads. When that task returns, its
 * onPostExecute resets the button and timer on the UI thread and starts EffectActivity with the
 * path under "mRecordFilePath".
 */
package com.solmerel.voice.nw;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.solmerel.voice.nw.helpers.FileHelper;
import com.solmerel.voice.nw.helpers.LoadingHelper;
import com.solmerel.voice.nw.helpers.ResHelper;
import com.solmerel.voice.nw.helpers.TimeConvertorHelper;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Records the voice to a raw 16-bit mono PCM file at mSampleRate, then opens EffectActivity with
 * it. Each recording gets a new file, since saved records keep their files by name.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Matched in onRequestPermissionsResult, so only the answer to this request starts a
     * recording.
     */
    static final int REQUEST_RECORD_AUDIO_CODE = 101;

    // The effect drawable names; EffectActivity sorts this list in place.
    public static ArrayList<String> resourcesNames = new ArrayList<>();
    // Shared with EffectActivity, which sets it to a reopened record's rate.
    public static int mSampleRate = 44100;

    ToggleButton recordButton;
    TextView timeT;
    /**
     * Written on the UI thread and polled by the worker thread; volatile makes the worker see the
     * clear, which is the only signal that ends its read loop.
     */
    volatile boolean isRecording = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_b_main);
        new LoadingHelper(findViewById(R.id.loadingContainerR), findViewById(R.id.loadingProgressBar));

        // Reloaded on every create, so the list EffectActivity sorts is rebuilt from the resources
        // each time this screen is created.
        resourcesNames = ResHelper.getResNames(this, "voice_");

        timeT = findViewById(R.id.timer);
        recordButton = findViewById(R.id.recordButton);
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A press while recording only clears the flag; the worker leaves its loop after
                // its current read, and onPostExecute then unchecks the button.
                if (isRecording) {
                    isRecording = false;
                } else if (ContextCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    // The click has already checked the toggle, but nothing records until
                    // permission is granted, so it is unchecked again; recording starts later from
                    // onRequestPermissionsResult.
                    recordButton.setChecked(false);
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{android.Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO_CODE);
                } else {
                    startRecording();
                }
            }
        });

        findViewById(R.id.savingsButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SavingsActivity.class));
            }
        });
    }

    private void startRecording() {
        // The flag is raised before the task starts, so the loop's first check sees true rather
        // than ending at once.
        isRecording = true;
        // Needed when recording starts from the permission result, where no click has checked the
        // toggle.
        recordButton.setChecked(true);
        // THREAD_POOL_EXECUTOR lets the task run in parallel instead of queueing behind other
        // AsyncTasks on the default serial executor.
        new WorkTaskRecord().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, FileHelper.filePathForFileName(this, "rec_" + UUID.randomUUID() + ".pcm"));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty when the request is interrupted, so its length is checked
        // before reading the first result, which belongs to the one permission asked for.
        if (requestCode == REQUEST_RECORD_AUDIO_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startRecording();
        }
    }

    /**
     * Reads the microphone into the file until the record button stops it; the timer follows the
     * samples written. On the way out the file is closed and EffectActivity opens with it.
     */
    class WorkTaskRecord extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            // The buffer is exactly the platform's minimum for this rate and format, and each read
            // asks for that many bytes.
            int bufferSize = AudioRecord.getMinBufferSize(mSampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            byte[] buffer = new byte[bufferSize];
            long written = 0;
            try {
                FileOutputStream out = new FileOutputStream(params[0]);
                audioRecord.startRecording();
                while (isRecording) {
                    // Only positive counts are written and timed; zero or a negative error code
                    // skips the write and the loop reads again.
                    int read = audioRecord.read(buffer, 0, buffer.length);
                    if (read > 0) {
                        out.write(buffer, 0, read);
                        written += read;
                        // Bytes halved give 16-bit samples, and times 1000 over the rate give ms:
                        // 88200 bytes at 44100 Hz gives 44100 samples and so 1000 ms. A long holds
                        // the count, and multiplying before dividing keeps the sub-second part.
                        publishProgress((int) (written / 2 * 1000 / mSampleRate));
                    }
                }
                out.close();
            } catch (Exception e) {
                // Any failure, such as the file failing to open or the recorder failing to start,
                // ends the recording; the path is still returned below, so EffectActivity opens
                // either way.
                isRecording = false;
            }
            // Stop and release run on both the normal and the failed path, which frees the
            // microphone.
            audioRecord.stop();
            audioRecord.release();
            return params[0];
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the UI thread with the latest ms count from publishProgress.
            timeT.setText(TimeConvertorHelper.convert(values[0]));
        }

        @Override
        protected void onPostExecute(String path) {
            // Unchecked here as well, because a failure can end the task without a button press.
            recordButton.setChecked(false);
            timeT.setText(TimeConvertorHelper.convert(0));
            Intent mIntent = new Intent(MainActivity.this, EffectActivity.class);
            // The extra key under which EffectActivity receives the recording's path.
            mIntent.putExtra("mRecordFilePath", path);
            startActivity(mIntent);
        }
    }
}
