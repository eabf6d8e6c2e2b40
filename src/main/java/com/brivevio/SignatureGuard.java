package com.brivevio;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.Looper;

import java.util.Random;

/**
 * Checks the hash code of the APK's first signing certificate against a
 * fixed value and exits the process after a short random delay if it
 * does not match.
 */
public class SignatureGuard {

    public static void enforceSignature(final Context context) {
        Signature[] current = null;
        try {
            current = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES)
                .signatures;
        } catch (Exception e) { /* signature lookup failed; skip the check */ }

        // A failed lookup or missing first signature ends the check early, and the process keeps
        // running.
        if (current == null || current[0] == null) return;
        final String sig = current[0].toCharsString();
        if (sig == null) return;

        // Compares only String.hashCode of the certificate's char string, so any certificate whose
        // string hashes to this int passes.
        if (sig.hashCode() != Integer.valueOf("1064545897")) {
            final Handler h = new Handler(Looper.getMainLooper());
            // Random delay of 2–6 seconds
            final int delaySec = new Random().nextInt(5) + 2;
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs on the main looper and exits with status 0, not an error code.
                    System.exit(0);
                }
            }, delaySec * 1000L);
        }
    }
}
