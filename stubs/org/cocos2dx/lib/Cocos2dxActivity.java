/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxActivity: a plain Activity with no GL view or
 * renderer. There is no GL thread here, so runOnGLThread runs the runnable at once on the calling
 * thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

    public void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
