/*
 * Checks that CallbackDispatcher.postResponse marks the request delivered. On the given Handler's
 * thread it sets request.result and then runs the follow-up Runnable. A latch waits up to five
 * seconds for the callback before its thread and what it saw are compared.
 */
package app.stream;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallbackDispatcherTest {

    @Test
    public void postResponseDeliversOnTheHandlerThread() throws Exception {
        HandlerThread thread = new HandlerThread("delivery");
        thread.start();
        NetworkRequest<String> request = new NetworkRequest<>();
        RequestResult<String> result = new RequestResult<>(new RequestError());
        // One-element arrays let the lambda, which can only capture effectively final locals, hand
        // values back to the test thread.
        Thread[] ranOn = new Thread[1];
        RequestResult<?>[] seen = new RequestResult<?>[1];
        CountDownLatch done = new CountDownLatch(1);

        new CallbackDispatcher(new Handler(thread.getLooper())).postResponse(request, result, () -> {
            ranOn[0] = Thread.currentThread();
            seen[0] = request.result;
            done.countDown();
        });

        assertTrue(request.responseDelivered);
        assertTrue("nothing delivered", done.await(5, TimeUnit.SECONDS));
        assertSame(thread, ranOn[0]);
        assertSame("the follow-up ran before the result was delivered", result, seen[0]);
        // Quits the looper so the handler thread can end.
        thread.quit();
    }
}
