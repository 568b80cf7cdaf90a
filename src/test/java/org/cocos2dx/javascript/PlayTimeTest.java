package org.cocos2dx.javascript;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayTimeTest extends AppTestBase {

    /** TimeCount ticks every 5 s on its own thread, in real time, and counts only unpaused play. */
    @Test
    public void aMinuteOfUnpausedPlayIsLogged() throws InterruptedException {
        start();
        controller.pause();
        Thread.sleep(32_500);
        controller.resume();
        Thread.sleep(30_000);
        assertFalse(events().contains("AddOneMinute"));
        Thread.sleep(30_000);
        assertTrue(events().contains("AddOneMinute"));
    }
}
