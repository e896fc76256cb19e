package testsupport;

import android.os.Looper;
import android.view.WindowManagerGlobal;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Lets the app's background work (Volley, sockets) finish: runs the main looper until a condition holds. */
public final class Wait {
    private Wait() {
    }

    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Takes down every window the test opened, screens and their popups. A reply still on its way
     * when a test ends would otherwise lay out an old screen, and move its open popups, while the
     * next test's environment is being built.
     */
    public static void closeWindows() {
        WindowManagerGlobal.getInstance().closeAll(null, null, null);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
