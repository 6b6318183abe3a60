/*
 * until repeats three steps, running the main looper, asking the condition and sleeping 20 ms,
 * until a deadline BOUND_MILLIS ahead. AssertionErrors and other runtime failures from the
 * condition pass straight through; a checked exception is wrapped in an AssertionError naming what
 * was awaited.
 */
package host;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * Waits in a test for what the program does on its own threads and on the main looper: runs the
 * main looper's messages and sleeps a little until the condition holds, for at most a minute (a
 * loaded 2-core machine), then fails naming what never came.
 */
public final class Wait {

	public static final long BOUND_MILLIS = 60000;

	private Wait() {
	}

	public static void until(String what, Callable<Boolean> done) {
		long end = System.currentTimeMillis() + BOUND_MILLIS;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				// A null answer counts as not yet.
				if (Boolean.TRUE.equals(done.call())) {
					return;
				}
				// The deadline is checked only after a false answer, so a condition that becomes
				// true on the last try still passes.
				if (System.currentTimeMillis() > end) {
					fail("never came within " + BOUND_MILLIS / 1000 + " s: " + what);
				}
				Thread.sleep(20);
			}
		} catch (RuntimeException | Error e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError("waiting for " + what, e);
		}
	}
}
