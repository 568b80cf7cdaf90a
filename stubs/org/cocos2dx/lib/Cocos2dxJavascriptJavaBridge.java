// Stand-in for the Cocos2d-x JS bridge: there is no JS engine here, so each script the app sends
// to the game is logged (tag "JS") instead of run.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static void evalString(String script) {
        Log.i("JS", script);
    }
}
