/*
 * Checks that the dispatcher made by AndroidMainDispatcherFactory posts a coroutine body to the
 * main Looper instead of running it in place. The launched block has not run until Robolectric's
 * main looper is idled, and then it runs on that looper.
 */
package unnamed;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineStart;

@RunWith(RobolectricTestRunner.class)
public class AndroidMainDispatcherFactoryTest {

    @Test
    public void coroutineOnTheMainDispatcherRunsOnTheMainLooper() {
        // An empty list of other factories is passed, since this test needs none.
        MainThreadDispatcher main = new AndroidMainDispatcherFactory().createDispatcher(Collections.emptyList());
        // A one-element array lets the lambda hand its result back to the test.
        Looper[] ranOn = new Looper[1];
        CoroutineLaunchKtKt.launch(CoroutineScopeKtKt.CoroutineScope(main), EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, (s, c) -> {
                    ranOn[0] = Looper.myLooper();
                    return Unit.INSTANCE;
                });
        assertNull(ranOn[0]); // posted, not run yet
        // Robolectric's main looper runs posted work only when idled, so this is where the
        // coroutine runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper(), ranOn[0]);
    }
}
