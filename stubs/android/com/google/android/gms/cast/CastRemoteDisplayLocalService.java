/*
 * Stand-in for Google's CastRemoteDisplayLocalService (play-services-cast), which no registry here
 * serves at the version the listener was written for: only the members that
 * RemoteDisplayStopListener uses.
 */
package com.google.android.gms.cast;

import android.util.Log;

import com.google.android.gms.common.api.Status;

import java.lang.ref.WeakReference;

public class CastRemoteDisplayLocalService {
    WeakReference<Callbacks> zzeuw = new WeakReference<Callbacks>(null);
    Object zzeuq;

    void zzeb(String message) {
        Log.d("CastRemoteDisplayLocalService", message);
    }

    public interface Callbacks {
        void onRemoteDisplaySessionError(Status status);
    }
}
