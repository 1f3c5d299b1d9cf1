/*
 * Shows one image row per Effect and turns a tap into a play request for that effect's id, passed
 * to the EffectsAdapterInterface callback. Each row's image is a drawable looked up by name
 * through reflection, with a "_sel" variant for the selected effect. A tap on an unselected effect
 * clears the flag on every Effect, sets it on the tapped one and redraws all rows, so at most one
 * stays selected. A shared canPlay flag and a 350 ms timer drop taps that come too soon after the
 * last accepted one.
 */
package com.solmerel.voice.nw.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solmerel.voice.nw.R;
import com.solmerel.voice.nw.models.Effect;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class EffectsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Cleared on an accepted tap and set again when mCountDownTimer finishes; it is shared by all
     * rows, so the tap throttle covers the whole list, not one row.
     */
    boolean canPlay = true;
    CountDownTimer mCountDownTimer;

    public class ViewItemHolder extends RecyclerView.ViewHolder {

        public ImageView effectI;

        public ViewItemHolder(View v) {
            super(v);
            effectI = v.findViewById(R.id.changer);
        }
    }

    private final int ITEM = 0;
    private Activity mContext;
    private ArrayList<Object> mData;

    DisplayImageOptions options ;

    private EffectsAdapterInterface mEffectsAdapterInterface;

    public EffectsAdapter(Activity mCon, ArrayList<Object> myDataset, EffectsAdapterInterface effectsAdapterInterface){
        mContext = mCon;
        mData = myDataset;
        mEffectsAdapterInterface = effectsAdapterInterface;

        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheOnDisk(true)
                .cacheInMemory(false)
                .build();
    }

    @Override
    public int getItemViewType(int position) {
        return ITEM;
    }

    /**
     * Inserts into the shared list and animates just that row; position must lie within 0..size or
     * the list throws.
     */
    public void add(int position, Object item) {
        mData.add(position, item);
        notifyItemInserted(position);
    }

    public void remove(int item) {
        int position = mData.indexOf(item);
        mData.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType) {
            case ITEM:
                View view = inflater.inflate(R.layout.voice_effects, parent, false);
                viewHolder = new ViewItemHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // notifyDataSetChanged rebinds every row, so each click listener gets its position anew.

        switch (viewHolder.getItemViewType()) {


            case ITEM:
                final ViewItemHolder viewItemHolder = (ViewItemHolder) viewHolder;


                // Zero means no drawable was found; the row then keeps whatever image it showed
                // before, which matters for recycled holders.
                int resId = 0;
                if(!((Effect)mData.get(position)).isSelected()) {
                    try {
                       // Reflection reads the static int field of R.drawable named after the
                       // effect; an unknown name throws and is swallowed, leaving resId at 0.
                       resId = R.drawable.class.getField(((Effect)mData.get(position)).getResName()).getInt(null);
                    } catch (Exception e) {}

                }else{

                    try {
                        // A selected effect uses the drawable whose name adds the "_sel" suffix,
                        // e.g. a res name "robot" becomes "robot_sel".
                        resId = R.drawable.class.getField(((Effect)mData.get(position)).getResName()+"_sel").getInt(null);
                    } catch (Exception e) {
                        Log.e("MyTag", "Failure to get drawable id.", e);
                    }

                }

                if (resId > 0) viewItemHolder.effectI.setImageResource(resId);

                viewItemHolder.effectI.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(canPlay){
                            canPlay = false;

                            // Any earlier timer is cancelled before the new one starts, so only
                            // one timer can set canPlay back to true.
                            if (mCountDownTimer != null) mCountDownTimer.cancel();
                            mCountDownTimer = new CountDownTimer(350, 50) {

                                public void onTick(long millisUntilFinished) {
                                }

                                public void onFinish() {
                                    canPlay = true;
                                }
                            }.start();

                            // Tapping the effect that is already selected skips the reselect and
                            // redraw but still sends the play request below.
                            if(!((Effect) mData.get(position)).isSelected()) {
                                for (int i = 0; i < mData.size(); i++) {
                                    if(mData.get(i) instanceof Effect) ((Effect) mData.get(i)).setSelected(false);
                                }
                                ((Effect) mData.get(position)).setSelected(true);
                                notifyDataSetChanged();
                            }

                            // The callback receives the effect's own id, not the row position.
                            if(mEffectsAdapterInterface != null) mEffectsAdapterInterface.clickOnPlay(((Effect) mData.get(position)).getEffectId());
                        }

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

    public interface EffectsAdapterInterface {
        void clickOnPlay(int i);
    }
}
