// The start: runs the app under Robolectric as Android starts it (MyApplication, then AppActivity
// through create, start and resume), then makes the JS-side calls given in -Dcalls on AppActivity's
// static methods, as the game's scripts do through the engine's JS bridge, e.g.
//   mvn -B -q test -Dtest=Start -Dcalls="AddBannerAds 1 ShowRewardVideo gift GetLanguage"
// Each call is a method name followed by its arguments; "pause" and "resume" stand for the player
// leaving and returning to the game. The main looper idles 3 s after each.
// The log, with the scripts sent to JS and the analytics events, goes to the console.
package org.cocos2dx.javascript;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        ActivityController<AppActivity> app = Robolectric.buildActivity(AppActivity.class).setup();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        String calls = System.getProperty("calls", "").trim();
        String[] words = calls.isEmpty() ? new String[0] : calls.split("\\s+");
        for (int i = 0; i < words.length; ) {
            String name = words[i++];
            if (name.equals("pause")) {
                System.out.println("The player leaves the game");
                app.pause();
            } else if (name.equals("resume")) {
                System.out.println("The player returns to the game");
                app.resume();
            } else {
                Method method = staticMethod(name);
                Class<?>[] types = method.getParameterTypes();
                Object[] args = new Object[types.length];
                for (int a = 0; a < types.length; a++) {
                    String word = words[i++];
                    args[a] = types[a] == int.class ? Integer.valueOf(word)
                            : types[a] == boolean.class ? Boolean.valueOf(word) : word;
                }
                System.out.println("JS calls " + name + Arrays.toString(args));
                method.setAccessible(true);
                Object result = method.invoke(null, args);
                if (method.getReturnType() != void.class) {
                    System.out.println(name + " returned " + result);
                }
            }
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        }
    }

    private static Method staticMethod(String name) {
        for (Method method : AppActivity.class.getDeclaredMethods()) {
            if (method.getName().equals(name) && Modifier.isStatic(method.getModifiers())) {
                return method;
            }
        }
        throw new IllegalArgumentException("AppActivity has no static method " + name);
    }
}
