/*
 * Drives RemoteDisplayStopListener by hand under Robolectric and prints the outcome instead of
 * asserting it. The service's zzeuw holds callbacks that print any status code they get. zzeuq is
 * set to a string before each of two onComplete calls, one with a finished task and one with a
 * failed task, and is printed after each.
 */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Tasks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.ref.WeakReference;

/** The README's Cast example: the host's part, a stop that finished and one that failed. */
@RunWith(RobolectricTestRunner.class)
public class CastExample {

    @Test
    public void run() {
        // Sends Android log output to standard output alongside the prints.
        ShadowLog.stream = System.out;
        CastRemoteDisplayLocalService.Callbacks callbacks = new CastRemoteDisplayLocalService.Callbacks() {
            @Override
            public void onRemoteDisplaySessionError(Status status) {
                System.out.println("callbacks told: status " + status.getStatusCode());
            }
        };
        CastRemoteDisplayLocalService service = new CastRemoteDisplayLocalService();
        service.zzeuw = new WeakReference<CastRemoteDisplayLocalService.Callbacks>(callbacks);
        RemoteDisplayStopListener listener = new RemoteDisplayStopListener(service);
        service.zzeuq = "display";
        // forResult and forException give tasks that have already finished or already failed.
        listener.onComplete(Tasks.<Void>forResult(null));
        System.out.println("after a finished stop, zzeuq = " + service.zzeuq);
        service.zzeuq = "display";
        listener.onComplete(Tasks.<Void>forException(new Exception("no display")));
        System.out.println("after a failed stop, zzeuq = " + service.zzeuq);
    }
}
