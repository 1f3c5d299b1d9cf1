package com.solmerel.voice.nw.helpers;

import android.content.Context;
import android.os.Environment;

import com.solmerel.voice.nw.MainActivity;
import com.solmerel.voice.nw.R;

import java.io.File;

/**
 * Where the recordings and the rendered file live. Recordings are raw 16-bit mono PCM files in
 * the app's own folder; the rendered file, which is shared or set as a ringtone, is one file on
 * external storage.
 */
public class FileHelper {

    public static String filePathForFileName(Context context, String fileName) {
        return new File(context.getFilesDir(), fileName).getAbsolutePath();
    }

    public static String filePathForSaveExternal(Context context) {
        File folder = new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name));
        return new File(folder, "voice_effect.wav").getAbsolutePath();
    }

    /**
     * Length in ms of a raw recording: two bytes a sample at MainActivity.mSampleRate.
     */
    public static int getStringDuration(String path) {
        return (int) (new File(path).length() / 2 * 1000 / MainActivity.mSampleRate);
    }

    public static void deleteRecFIle(String path) {
        new File(path).delete();
    }
}
