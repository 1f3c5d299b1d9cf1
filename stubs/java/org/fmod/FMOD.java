// Stand-in for FMOD's Java class (the FMOD engine is not served here): nothing to set up, since
// the native stand-in (stubs/native/mylibrary.c) opens no audio device.
package org.fmod;

import android.content.Context;

public class FMOD {
    public static void init(Context context) {
    }

    public static void close() {
    }
}
