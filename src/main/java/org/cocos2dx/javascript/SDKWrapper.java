/*
 * Keeps one lazily created instance whose lifecycle methods all have empty bodies, so calling them
 * in any order changes nothing. Only init and setGLSurfaceView store state, and whichever of the
 * two runs last decides the stored context.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

/**
 * 第三方SDK的生命周期转发点。AppActivity 把生命周期调用交给这里；本项目没有需要转发的SDK，
 * 所以这里只保存 init 和 setGLSurfaceView 交来的对象。
 */
public class SDKWrapper {

    /**
     * Created on the first getInstance call and kept for the life of the process, so what init
     * stored outlives a single activity.
     */
    private static SDKWrapper mInstance = null;

    private Context mContext = null;
    private GLSurfaceView mGLSurfaceView = null;

    public static SDKWrapper getInstance() {
        if (null == mInstance) {
            mInstance = new SDKWrapper();
        }
        return mInstance;
    }

    public void init(Context context) {
        this.mContext = context;
    }

    public void setGLSurfaceView(GLSurfaceView view, Context context) {
        this.mGLSurfaceView = view;
        this.mContext = context;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onRestart() {
    }

    public void onStop() {
    }

    public void onStart() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
