/*
 * Hooks FingerprintHandler calls on fingerprint success, lockout or other error; the error hooks
 * receive its CancellationSignal.
 */
package com.veltetec.bpssupplygroup;

import android.content.Context;
import android.os.CancellationSignal;

public interface CallBackInterface {

    void onAuthenticationSucceed();
    void loadloginUrl(Context ctx, CancellationSignal cancellationsignal);
    void toomanytrys(Context ctx, CancellationSignal cancellationsignal);
}
