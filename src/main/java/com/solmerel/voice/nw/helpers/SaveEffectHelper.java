/*
 * Keeps recorded effects in the private "vcefrec" SharedPreferences. Record names are stored under
 * "vcefname" as a string with a ";" after each name. Each name maps to a sound file name plus an
 * effect id and sample rate under suffixed keys, and each sound file name maps to its ";"-joined
 * amplitude points, so several records can share one sound file. Deletion removes the file and its
 * points only when no remaining record still uses them. Custom effect settings are stored per
 * record as two lists, read back in the order of the given filter elements.
 */
package com.solmerel.voice.nw.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.solmerel.voice.nw.models.ComponentCustomEffectItem;
import com.solmerel.voice.nw.models.HeaderCustomEffectItem;

import java.util.ArrayList;

public class SaveEffectHelper {

    private static SaveEffectHelper sInstance = null;

    public synchronized static SaveEffectHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SaveEffectHelper(context);
        }
        return sInstance;
    }

    Context context;
    SharedPreferences sharedPref;
    /**
     * One editor is shared by all write methods, and each method applies its batch of puts with a
     * single commit at the end.
     */
    SharedPreferences.Editor sharedEditor;
    public SaveEffectHelper(Context context) {
        this.context = context;
        sharedPref = context.getSharedPreferences("vcefrec", Context.MODE_PRIVATE);
        sharedEditor = sharedPref.edit();
    }

    public boolean checkIfMyRecordingExsists() {
        if (sharedPref.getString("vcefname", "").length() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Empty segments are dropped, so the ";" stored after the last name does not add an empty
     * entry.
     */
    public ArrayList<String> loadRecordNames() {
        String names = sharedPref.getString("vcefname", "");
        ArrayList<String> recordNames = new ArrayList<String>();
        if (names.length() > 0) {
            String[] separated = names.split(";");
            for (int i = 0; i < separated.length; i++) {
                if (separated[i].length()>0)
                    recordNames.add(separated[i]);
            }
        }
        return recordNames;
    }

    public boolean isRecordExists(String recordName) {
        ArrayList<String> recordNames = loadRecordNames();
        return recordNames.contains(recordName);
    }

    public void saveRecord(String recordName, String soundFileName, ArrayList<Integer> mAmplitudePoints, int effectId, int sampleRate) {
        String pom = "";



        Log.d("logicZaSave", soundFileName);
        for (int i = 0; i < mAmplitudePoints.size(); i++) {
            // Points [3, 7, 12] build "3;7;12;", and the trailing separator is then trimmed to
            // "3;7;12".
            pom += String.valueOf(mAmplitudePoints.get(i)) + ";";
        }
        if (pom.length() > 0) {
            if (pom.charAt(pom.length() - 1) == ';') {
                pom = pom.substring(0, pom.length() - 1);
            }
        }

        sharedEditor.putString(soundFileName, pom);

        pom = sharedPref.getString("vcefname", "");
        // The leading ";" lets the first name match too: for stored "a;bc;" and name "b", ";a;bc;"
        // does not contain ";b;", so "b" is appended, while "a" is found and not added again.
        if (!(";" + pom).contains(";" + recordName + ";")) {
            pom += recordName;
            pom += ";";
            sharedEditor.putString("vcefname", pom);
        }

        // Saving an existing name again overwrites its sound file, effect id and sample rate.
        sharedEditor.putString(recordName, soundFileName);
        sharedEditor.putInt(recordName + "eid", effectId);
        sharedEditor.putInt(recordName + "sampR", sampleRate);
        sharedEditor.commit();
    }

    public void deleteRecord(String name) {
        ArrayList<String> recordNames = loadRecordNames();
        if (recordNames.contains(name)) {
            recordNames.remove(name);
            String soundFileName = sharedPref.getString(name, "");
            boolean anotherEffectContainSoundFIle = false;
            String allRecordNames = "";
            // Rebuilds the name list without the deleted entry and, in the same pass, checks
            // whether any remaining record uses the same sound file, ignoring case.
            for (int i = 0; i < recordNames.size(); i++) {
                allRecordNames += recordNames.get(i);
                allRecordNames += ";";

                if (sharedPref.getString(recordNames.get(i), "").equalsIgnoreCase(soundFileName)) {
                    anotherEffectContainSoundFIle = true;
                }
            }
            sharedEditor.putString("vcefname", allRecordNames);
            if (!anotherEffectContainSoundFIle) {
                FileHelper.deleteRecFIle(FileHelper.filePathForFileName(context, soundFileName));
                sharedEditor.remove(soundFileName);
            }
            sharedEditor.remove(name);
            sharedEditor.remove(name + "eid");
            sharedEditor.remove(name + "sampR");
            sharedEditor.commit();
        }
    }

    /**
     * Two lookups run here: record name to sound file name, then sound file name to points string.
     * An unknown name gives an empty list.
     */
    public ArrayList<Integer> getAmpPointsForRecordName(String name) {
        String soundFileName = sharedPref.getString(name, "");
        String points = sharedPref.getString(soundFileName, "");
        ArrayList<Integer> ampPoints = new ArrayList<Integer>();
        if (points.length() > 0) {
            String[] separated = points.split(";");
            for (int i = 0; i < separated.length; i++) {
                ampPoints.add(Integer.valueOf(separated[i]));
            }
        }
        return ampPoints;
    }

    public String getSoundPathForRecordName(String name) {
        String soundFileName = sharedPref.getString(name, "");
        return FileHelper.filePathForFileName(context, soundFileName);
    }


    public int getEffectIdForRecordName(String name) {
        // Returns -1 when no effect id was saved for this name.
        return sharedPref.getInt(name + "eid", -1);
    }

    public int getSampleRateForRecordName(String name) {
        // Returns 44100 when no sample rate was saved.
        return sharedPref.getInt(name + "sampR", 44100);
    }

    /**
     * Header items add "1" or "0" for their checked state, and component items add their
     * getValueForFmod result. Each kind goes to its own list, so the values line up again only
     * when the elements are passed in the same order when read back.
     */
    public void saveCustomEffectParamsForRecordName(String recname, ArrayList<Object> filterElements) {

        String params = "";
        String headerInc = "";
        for (int i = 0; i < filterElements.size(); i++) {

            if (filterElements.get(i) instanceof HeaderCustomEffectItem) {
                if (((HeaderCustomEffectItem) filterElements.get(i)).isChecked()) {
                    headerInc += String.valueOf(1);
                    headerInc += ";";
                } else {
                    headerInc += String.valueOf(0);
                    headerInc += ";";
                }
            } else if (filterElements.get(i) instanceof ComponentCustomEffectItem) {
                params+=String.valueOf(((ComponentCustomEffectItem) filterElements.get(i)).getValueForFmod());
                params+=";";
            }
        }

        if (params.length() > 0) {
            if (params.charAt(params.length() - 1) == ';') {
                params = params.substring(0, params.length() - 1);
            }
        }

        if (headerInc.length() > 0) {
            if (headerInc.charAt(headerInc.length() - 1) == ';') {
                headerInc = headerInc.substring(0, headerInc.length() - 1);
            }
        }

        sharedEditor.putString(recname+"vceffparams", params);
        sharedEditor.putString(recname+"vceffhedinc", headerInc);
        sharedEditor.commit();
    }

    public void saveCustomEffectParamsForRecordName(String recname) {
    }

    /**
     * Walks filterElements with one cursor per stored list, giving the n-th header the n-th flag
     * and the n-th component the n-th value. Headers stored as 0 are left unchanged, and elements
     * past a list's length are not touched. Nothing changes unless both lists are non-empty, and
     * the same list instance is returned.
     */
    public ArrayList<Object> getCustomEffectItemForRecName(String name, ArrayList<Object> filterElements) {
        String params = sharedPref.getString(name+"vceffparams","");
        String headerInc = sharedPref.getString(name+"vceffhedinc","");

        if (params.length() > 0 && headerInc.length() > 0) {
            String[] separatedParams = params.split(";");
            String[] headerIncParams = headerInc.split(";");
            if (separatedParams != null && headerInc != null) {
                int paramsOffset = 0;
                int headerIncOffset = 0;
                for (int i = 0; i < filterElements.size(); i++) {

                    if (filterElements.get(i) instanceof HeaderCustomEffectItem) {
                        if (headerIncOffset < headerIncParams.length) {
                            if (Integer.valueOf(headerIncParams[headerIncOffset]) == 1) {
                                ((HeaderCustomEffectItem) filterElements.get(i)).setIsChecked(true);
                            }
                            headerIncOffset++;
                        }
                    } else if (filterElements.get(i) instanceof ComponentCustomEffectItem) {
                        if (paramsOffset < separatedParams.length) {
                            ((ComponentCustomEffectItem) filterElements.get(i)).setValuee(Float.valueOf(separatedParams[paramsOffset]));
                            paramsOffset++;
                        }
                    }
                }
            }
        }
        return filterElements;
    }
}
