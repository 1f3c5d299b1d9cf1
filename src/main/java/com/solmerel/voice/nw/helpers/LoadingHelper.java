/*
 * Shows a timed loading overlay: the constructor fills a progress bar over three seconds and then
 * hides the overlay container. A CountDownTimer advances the shared pStatus counter in fixed
 * steps, and when it finishes it calls hideLoading, which callers may also invoke directly.
 */
package com.solmerel.voice.nw.helpers;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class LoadingHelper {
    RelativeLayout loadingContainerR;
    public ProgressBar progressBar;
    int pStatus = 0;
    /**
     * Also used as the progress bar's maximum, so progress is counted in milliseconds.
     */
    int loadingDuration = 3000;
    int loadingTick = 25;
    CountDownTimer loadingTimer;

    public LoadingHelper(RelativeLayout loadingContainerR, ProgressBar progressBar) {
        this.loadingContainerR = loadingContainerR;
        this.progressBar=progressBar;
        if (progressBar != null && loadingContainerR != null) {
            progressBar.setMax(loadingDuration);
            // Swallow clicks while the loading overlay is shown
            loadingContainerR.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
            // Each 25 ms tick adds 25 to pStatus, so about 3000 / 25 = 120 ticks bring the bar to
            // its maximum; the bound check below keeps a late tick from setting progress past it.
            loadingTimer = new CountDownTimer(loadingDuration, loadingTick) {

                @Override
                public void onTick(long millisUntilFinished) {
                    pStatus += loadingTick;
                    if (pStatus <= loadingDuration && LoadingHelper.this.progressBar != null) {
                        LoadingHelper.this.progressBar.setProgress(pStatus);
                    }
                }

                @Override
                public void onFinish() {
                    hideLoading();
                }
            }.start();
        }
    }

    public void hideLoading() {
        if (progressBar != null) {
            progressBar.setProgress(loadingDuration);
        }
        if (loadingContainerR != null) {
            loadingContainerR.setOnClickListener(null);
            loadingContainerR.setVisibility(View.GONE);
        }
    }
}
