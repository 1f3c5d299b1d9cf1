/*
 * Checks Splash's timed hand-off to MainActivity with the main looper clock advanced by hand.
 * MainActivity is not started after 3000 ms but is started by 3300 ms, with Splash finishing.
 * After back and full teardown, nothing starts even 4000 ms later. It uses the Robolectric runner
 * directly, with no shared base class.
 */
package com.solmerel.voice.nw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void opensMainActivityOnceItsBarHasRunOut() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Together with the 3000 ms check above, this places the launch after 3000 ms and no later
        // than 3300 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backWhileLoadingOpensNothingLater() {
        ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class).setup();
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        // 4000 ms is past the 3300 ms by which Splash otherwise starts MainActivity, so an empty
        // result shows back plus destroy stopped the pending launch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
