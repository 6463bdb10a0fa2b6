// Stands in for Google Play services' geofencing (LocationServices.GeofencingApi): keeps each geofence with the app's PendingIntent and sends a transition through it in Play services' own extras.
package com.dravilia.standin;

import android.app.PendingIntent;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Implements(className = "com.google.android.gms.internal.location.zzaf")
public class ShadowGeofencingApi {

    private static final Map<String, Geofence> geofences = new LinkedHashMap<>();
    private static final Map<String, PendingIntent> intents = new LinkedHashMap<>();

    /**
     * Every request succeeds at once, and no transition ever fires by itself, not even the initial
     * one a GeofencingRequest can ask for; Play services can refuse a request, for example without
     * location permission, and fires transitions as the device moves.
     */
    @Implementation
    protected PendingResult<Status> addGeofences(GoogleApiClient client, GeofencingRequest request, PendingIntent intent) {
        for (Geofence geofence : request.getGeofences()) {
            geofences.put(geofence.getRequestId(), geofence);
            intents.put(geofence.getRequestId(), intent);
        }
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS, client);
    }

    @Implementation
    protected PendingResult<Status> removeGeofences(GoogleApiClient client, List<String> requestIds) {
        geofences.keySet().removeAll(requestIds);
        intents.keySet().removeAll(requestIds);
        return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS, client);
    }

    /** The geofences registered now, by request id. */
    public static Map<String, Geofence> geofences() {
        return new LinkedHashMap<>(geofences);
    }

    /** A transition (Geofence.GEOFENCE_TRANSITION_*) of the geofence, at the location, through the PendingIntent it was added with. */
    public static void sendTransition(String requestId, int transition, Location location) throws PendingIntent.CanceledException {
        ArrayList<byte[]> list = new ArrayList<>();
        list.add(SafeParcelableSerializer.serializeToBytes((SafeParcelable) geofences.get(requestId)));
        intents.get(requestId).send(RuntimeEnvironment.getApplication(), 0, new Intent()
                .putExtra("com.google.android.location.intent.extra.transition", transition)
                .putExtra("com.google.android.location.intent.extra.geofence_list", list)
                .putExtra("com.google.android.location.intent.extra.triggering_location", location));
    }

    @Resetter
    public static void reset() {
        geofences.clear();
        intents.clear();
    }
}
