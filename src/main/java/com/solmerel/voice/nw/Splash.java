/*
 * Shows a splash layout for a fixed span while a countdown timer advances its progress bar, then
 * opens MainActivity and finishes itself; onDestroy cancels the timer, so a splash closed early
 * launches nothing.
 */
package com.solmerel.voice.nw;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.widget.ProgressBar;

public class Splash extends AppCompatActivity {

    int pStatus = 0;
    int loadingTick = 1;
    int loadingDuration = 3200;
    CountDownTimer loadingTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_a_splash);
        final ProgressBar loadingBar = findViewById(R.id.loadingProgressBar);

        // The timer ticks every 28 ms across 3200 ms, giving about 114 ticks of loadingTick each,
        // so the bar's value climbs to roughly 114, not 3200.
        loadingTimer = new CountDownTimer(loadingDuration, 28) {
            public void onTick(long millisUntilFinished) {
                pStatus = pStatus + loadingTick;
                if(pStatus <= loadingDuration && loadingBar != null) loadingBar.setProgress(pStatus);
            }

            public void onFinish() {
                Intent oi = new Intent(Splash.this, MainActivity.class);
                startActivity(oi);
                Splash.this.finish();
            }
        }.start();

    }

    @Override
    protected void onDestroy() {
        // Leaving the splash while it loads (Back) must not open MainActivity later.
        loadingTimer.cancel();
        super.onDestroy();
    }
}
