/*
 * Stand-in for the Cocos2d-x engine's activity (org.cocos2dx.lib), which is not available here.
 * It only shows the view that the game creates; there is no renderer and no GL thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.init(this);
        setContentView(onCreateView());
    }

    /**
     * Abstract here, while the engine's activity has a default that builds a
     * Cocos2dxGLSurfaceView.
     */
    public abstract Cocos2dxGLSurfaceView onCreateView();

    /**
     * There is no GL thread here, so the task runs on the main thread.
     */
    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
