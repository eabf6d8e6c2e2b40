/*
 * Robolectric tests check that SignatureGuard.enforceSignature posts a delayed main-looper task
 * when the package certificate is replaced, and posts nothing when the signatures are left as
 * Robolectric provides them.
 */
package com.brivevio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.SystemClock;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignatureGuardTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Returns the uptime in milliseconds of the next task queued on the main looper; the second
     * test relies on this being 0 when nothing is queued.
     */
    private long nextPost() {
        return shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
    }

    @Test
    public void wrongCertificatePostsExitInTwoToSixSeconds() {
        // Replaces the signature list with one arbitrary certificate so it cannot match the one
        // the guard expects.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
            .signatures = new Signature[] {new Signature("00")};
        SignatureGuard.enforceSignature(context);
        // Subtracting the current uptime turns the absolute schedule time into a delay, so a task
        // at 4500 with the clock at 1000 gives 3500 ms.
        long delay = nextPost() - SystemClock.uptimeMillis();
        assertTrue(delay + " ms", delay >= 2000 && delay <= 6000);
    }

    @Test
    public void unreadableSignaturesLetAppRunOn() {
        SignatureGuard.enforceSignature(context);
        assertEquals(0, nextPost());
    }
}
