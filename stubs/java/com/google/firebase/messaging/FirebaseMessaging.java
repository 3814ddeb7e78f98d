// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging), written from this app's
// callers; subscribedTopics() lets the host see what the push server would know.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The app-wide push messaging client. There is no push service in this build, so it only keeps
 * the topics the app subscribed to.
 */
public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private final Set<String> topics = new LinkedHashSet<>();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * Subscribes to messages sent to this topic; subscribing twice is the same as once.
     */
    public void subscribeToTopic(String topic) {
        topics.add(topic);
    }

    /** The topics subscribed to so far, as the push server would know them. */
    public Set<String> subscribedTopics() {
        return Collections.unmodifiableSet(topics);
    }
}
