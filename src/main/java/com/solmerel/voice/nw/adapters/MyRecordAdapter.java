/*
 * Lists saved recordings, one row per MyRecord showing its name and duration text in the main
 * font. Tapping a row opens EffectActivity with the record's name and the sound path
 * SaveEffectHelper resolves for it; tapping the delete icon removes the record through
 * SaveEffectHelper and drops the row from the list. Every item must be a MyRecord, since binding
 * casts without checking.
 */
package com.solmerel.voice.nw.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solmerel.voice.nw.EffectActivity;
import com.solmerel.voice.nw.R;
import com.solmerel.voice.nw.customComponents.AutoResizeTextView;
import com.solmerel.voice.nw.helpers.FontsHelper;
import com.solmerel.voice.nw.helpers.SaveEffectHelper;
import com.solmerel.voice.nw.models.MyRecord;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class MyRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public class MyRecordViewHolder extends RecyclerView.ViewHolder {

        public AutoResizeTextView saved_voice;
        public AutoResizeTextView time_voice;
        public ImageView deleteSaving;

        public RelativeLayout savingsContainer;

        public MyRecordViewHolder(View v) {
            super(v);

            deleteSaving = v.findViewById(R.id.deleteSaving);

            savingsContainer = v.findViewById(R.id.savingsContainer);

            saved_voice = v.findViewById(R.id.saved_voice);
            // FontsHelper is reached through the outer adapter's Activity, so a holder can only be
            // built by an adapter instance.
            saved_voice.setTypeface(FontsHelper.getInstance(mContext).getFontMain());
            saved_voice.setTextColor(v.getContext().getResources().getColor(R.color.textColor));

            time_voice = v.findViewById(R.id.time_voice);
            time_voice.setTypeface(FontsHelper.getInstance(mContext).getFontMain());
            time_voice .setTextColor(v.getContext().getResources().getColor(R.color.textColor));

            options = new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .cacheOnDisk(true)
                    .cacheInMemory(false)
                    .build();
        }
    }

    private final int ITEM = 0;
    private Activity mContext;
    private ArrayList<Object> mData;

    DisplayImageOptions options ;

    public MyRecordAdapter(Activity mCon, ArrayList<Object> myDataset){
        mContext = mCon;
        mData = myDataset;
    }

    @Override
    public int getItemViewType(int position) {
        return ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {
            case ITEM:
                // Every row uses the saved_voice layout, since getItemViewType always returns
                // ITEM.
                View view = inflater.inflate(R.layout.saved_voice, parent, false);
                viewHolder = new MyRecordViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        switch (viewHolder.getItemViewType()) {

            case ITEM:
                final MyRecordViewHolder holder = (MyRecordViewHolder) viewHolder;

                // Captured once per bind; the click listeners below act on this record even if the
                // list later shifts.
                final MyRecord myRecord = ((MyRecord)mData.get(position));

                holder.savingsContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // mContext is the Activity passed in, so startActivity needs no new-task
                        // flag.
                        Intent mIntent = new Intent(mContext, EffectActivity.class);
                        // The path is derived from the record name, so both extras rest on
                        // getMName alone.
                        mIntent.putExtra("mRecordFilePath", SaveEffectHelper.getInstance(mContext).getSoundPathForRecordName(myRecord.getMName()));
                        mIntent.putExtra("mMyRecordName", myRecord.getMName());
                        mContext.startActivity(mIntent);
                    }
                });

                holder.saved_voice.setText(myRecord.getMName());
                // getDuration supplies text that is shown as it is; no formatting happens here.
                holder.time_voice.setText(myRecord.getDuration());

                holder.deleteSaving.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Deletes the stored record first, then the row at the position captured
                        // at bind time.
                        SaveEffectHelper.getInstance(mContext).deleteRecord(myRecord.getMName());
                        mData.remove(position);
                        notifyItemRemoved(position);
                        // Rebinding the rows from position onward refreshes their captured
                        // positions; without it, a later delete on a shifted row would use its old
                        // index, e.g. after deleting row 0, the old row 2 would still remove index
                        // 2.
                        notifyItemRangeChanged(position, mData.size());
                    }
                });
                break;

            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

}
