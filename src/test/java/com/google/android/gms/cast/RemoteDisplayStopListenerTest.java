/*
 * Checks how RemoteDisplayStopListener.onComplete treats a finished and a failed task on a
 * CastRemoteDisplayLocalService whose zzeuw weakly holds callbacks that collect every status they
 * get. A finished task must tell the callbacks nothing, a failed one must pass exactly one status
 * with code 2202, and both must leave zzeuq null.
 */
package com.google.android.gms.cast;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Tasks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class RemoteDisplayStopListenerTest {

    @Test
    public void callbacksHearOnlyOfAFailedStopAndZzeuqIsClearedEitherWay() {
        final List<Status> errors = new ArrayList<Status>();
        CastRemoteDisplayLocalService.Callbacks callbacks = new CastRemoteDisplayLocalService.Callbacks() {
            @Override
            public void onRemoteDisplaySessionError(Status status) {
                errors.add(status);
            }
        };
        CastRemoteDisplayLocalService service = new CastRemoteDisplayLocalService();
        service.zzeuw = new WeakReference<CastRemoteDisplayLocalService.Callbacks>(callbacks);
        RemoteDisplayStopListener listener = new RemoteDisplayStopListener(service);

        // Putting a fresh object in zzeuq before each call makes the null check show that this
        // particular call cleared it.
        service.zzeuq = new Object();
        listener.onComplete(Tasks.<Void>forResult(null));
        assertEquals(0, errors.size());
        assertNull(service.zzeuq);

        service.zzeuq = new Object();
        listener.onComplete(Tasks.<Void>forException(new IllegalStateException("no display")));
        assertEquals(1, errors.size());
        assertEquals(2202, errors.get(0).getStatusCode());
        assertNull(service.zzeuq);
    }
}
