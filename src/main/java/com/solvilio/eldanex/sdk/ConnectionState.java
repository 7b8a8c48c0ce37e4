package com.solvilio.eldanex.sdk;

/**
 * The current connection state of the client.
 */
public enum ConnectionState {

    /**
     * The client is disconnected from the device.
     */
    Disconnected,

    /**
     * The client is connecting to the device.
     */
    Connecting,

    /**
     * The client is connected to the device.
     */
    Connected,

    /**
     * The client is disconnecting from the device.
     */
    Disconnecting
}
