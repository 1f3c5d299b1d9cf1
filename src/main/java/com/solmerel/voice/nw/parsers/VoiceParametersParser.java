package com.solmerel.voice.nw.parsers;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Scanner;

/**
 * Reads the effect presets from assets/voice_parameters.json once. For each effect id the file
 * lists the custom-effect components it sets: the component's filter property index (the last
 * argument of its ComponentCustomEffectItem) and its value.
 */
public class VoiceParametersParser {

    public class FilterElement {
        private int indexOfCustomEffectComponen;
        private float value;

        FilterElement(int indexOfCustomEffectComponen, float value) {
            this.indexOfCustomEffectComponen = indexOfCustomEffectComponen;
            this.value = value;
        }

        public int getIndexOfCustomEffectComponen() {
            return indexOfCustomEffectComponen;
        }

        public float getValue() {
            return value;
        }
    }

    private static VoiceParametersParser sInstance = null;

    private HashMap<Integer, ArrayList<FilterElement>> params = new HashMap<>();

    public synchronized static VoiceParametersParser getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new VoiceParametersParser(context);
        }
        return sInstance;
    }

    private VoiceParametersParser(Context context) {
        try {
            InputStream in = context.getAssets().open("voice_parameters.json");
            JSONObject effects = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            in.close();
            for (Iterator<String> ids = effects.keys(); ids.hasNext(); ) {
                String id = ids.next();
                JSONArray elements = effects.getJSONArray(id);
                ArrayList<FilterElement> filterElements = new ArrayList<>();
                for (int i = 0; i < elements.length(); i++) {
                    JSONObject element = elements.getJSONObject(i);
                    filterElements.add(new FilterElement(element.getInt("index"), (float) element.getDouble("value")));
                }
                params.put(Integer.valueOf(id), filterElements);
            }
        } catch (Exception e) {
            Log.e("MyTag", "Failure to read the effect presets.", e);
        }
    }

    /**
     * The preset of an effect id, or null for an id without one (100, the plain voice).
     */
    public ArrayList<FilterElement> getParamsForEffectsId(int effectId) {
        return params.get(effectId);
    }
}
