/*
 * Checks that two waiters on one group and key are woken in turn, the second by a notify sent from
 * inside the first waiter's callback.
 */
package com.tibco.examples.runner;

import com.tibco.pe.waitnotify.Waker;
import org.junit.Test;

import java.io.Serializable;

import static org.junit.Assert.assertEquals;

public class WaitNotifyServiceTest {

    /** A notify that comes while the first waiter is being woken wakes the second waiter. */
    @Test
    public void aSecondNotifyWakesTheSecondWaiter() {
        final WaitNotifyService service = new WaitNotifyService();
        // An array, since the anonymous wakers can only capture final locals; slot i holds what
        // waiter i received.
        final Serializable[] woken = new Serializable[2];
        service.setWaiting("g", "k", new Waker() {
            public boolean Wakeup(Object value, String group, String key, Serializable data) {
                woken[0] = data;
                // Nested notify, issued while the first wakeup is still running.
                service.wakeUp("g", "k", 60000, "second");
                return true;
            }

            public void TimeOut(String key, String group, Serializable value) {
            }
        });
        service.setWaiting("g", "k", new Waker() {
            public boolean Wakeup(Object value, String group, String key, Serializable data) {
                woken[1] = data;
                return true;
            }

            public void TimeOut(String key, String group, Serializable value) {
            }
        });
        // The only outside notify; the asserts expect it to reach the first waiter.
        service.wakeUp("g", "k", 60000, "first");
        assertEquals("first", woken[0]);
        assertEquals("second", woken[1]);
    }
}
