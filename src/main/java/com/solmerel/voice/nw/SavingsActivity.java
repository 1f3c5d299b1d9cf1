/*
 * Shows the records that SaveEffectHelper keeps as a RecyclerView list. MyRecordAdapter is given
 * mRecords once in onCreate. onResume refills that same list in place and notifies the adapter, so
 * the adapter is never replaced. The back button only finishes the screen.
 */
package com.solmerel.voice.nw;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solmerel.voice.nw.adapters.MyRecordAdapter;
import com.solmerel.voice.nw.helpers.FileHelper;
import com.solmerel.voice.nw.helpers.SaveEffectHelper;
import com.solmerel.voice.nw.helpers.TimeConvertorHelper;
import com.solmerel.voice.nw.models.MyRecord;

import java.util.ArrayList;

/**
 * Lists the saved records with their lengths. The list is built again whenever the screen comes
 * back, so a record saved from a reopened one shows.
 */
public class SavingsActivity extends AppCompatActivity {

    RecyclerView mRecyclerView;
    RecyclerView.Adapter mAdapter;
    /**
     * Shared with the adapter by reference, so it must be changed in place and never reassigned.
     */
    ArrayList<Object> mRecords = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_d_savings);

        mRecyclerView = findViewById(R.id.my_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new MyRecordAdapter(this, mRecords);
        mRecyclerView.setAdapter(mAdapter);

        findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared first so that repeated resumes do not list a record twice.
        mRecords.clear();
        SaveEffectHelper saveEffectHelper = SaveEffectHelper.getInstance(this);
        for (String name : saveEffectHelper.loadRecordNames()) {
            // The length comes from the file size at the current MainActivity.mSampleRate: 441000
            // bytes at 44100 gives 5000 ms, shown as "00:05".
            int duration = FileHelper.getStringDuration(saveEffectHelper.getSoundPathForRecordName(name));
            mRecords.add(new MyRecord(name, TimeConvertorHelper.convert(duration)));
        }
        // One full refresh after the list is rebuilt, since the whole list may have changed.
        mAdapter.notifyDataSetChanged();
    }
}
