// Stands in for Firebase's token service on the host: its installations server registers each app install and deletes it on request, with its token; Play services' token call issues each install its push token.
package com.dravilia.standin;

import android.os.Bundle;

import com.google.android.gms.cloudmessaging.Rpc;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.installations.remote.FirebaseInstallationServiceClient;
import com.google.firebase.installations.remote.InstallationResponse;
import com.google.firebase.installations.remote.TokenResult;
import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class FirebaseTokenService {

    /** The push token issued to each install, by installation id, until the install is deleted. */
    public static final Map<String, String> tokens = new ConcurrentHashMap<>();

    /** Starts Firebase as the manifest's provider does when a new install starts (the sandbox keeps Firebase's statics from the test before). */
    public static void install() {
        FirebaseApp.clearInstancesForTest();
        FirebaseInstanceId.clearInstancesForTest();
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
    }

    @Implements(FirebaseInstallationServiceClient.class)
    public static class ShadowInstallationsServer {

        @Implementation
        protected InstallationResponse createFirebaseInstallation(String apiKey, String fid, String projectId, String appId, String iidToken) {
            TokenResult auth = TokenResult.builder().setToken("auth-" + fid).setTokenExpirationTimestamp(TimeUnit.DAYS.toSeconds(7))
                    .setResponseCode(TokenResult.ResponseCode.OK).build();
            return InstallationResponse.builder().setFid(fid).setRefreshToken("refresh-" + fid).setAuthToken(auth)
                    .setResponseCode(InstallationResponse.ResponseCode.OK).build();
        }

        @Implementation
        protected void deleteFirebaseInstallation(String apiKey, String fid, String projectId, String refreshToken) {
            tokens.remove(fid);
        }
    }

    @Implements(Rpc.class)
    public static class ShadowTokenRpc {

        /** A token request names the install as "appid"; it gets the install's token, issued on its first request. */
        @Implementation
        protected Task<Bundle> send(Bundle request) {
            Bundle reply = new Bundle();
            reply.putString("registration_id", tokens.computeIfAbsent(request.getString("appid"), fid -> UUID.randomUUID().toString()));
            return Tasks.forResult(reply);
        }
    }
}
