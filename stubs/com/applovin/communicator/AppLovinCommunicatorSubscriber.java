// Stand-in for the AppLovin communicator's subscriber (see AppLovinCommunicator).
package com.applovin.communicator;

public interface AppLovinCommunicatorSubscriber {
    String getCommunicatorId();

    void onMessageReceived(AppLovinCommunicatorMessage message);
}
