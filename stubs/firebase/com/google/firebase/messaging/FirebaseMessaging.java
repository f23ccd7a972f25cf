// Stand-in for Firebase Messaging, which needs Google Play services that no machine here has.
// Only what the app calls: getInstance().getToken(). The token is issued here, one per process
// until a new one is issued (see FirebaseMessagingService), on the real play-services-tasks Task.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private String token;

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public synchronized Task<String> getToken() {
        if (token == null) {
            issueNewToken();
        }
        return Tasks.forResult(token);
    }

    synchronized String issueNewToken() {
        token = UUID.randomUUID().toString().replace("-", "");
        return token;
    }
}
