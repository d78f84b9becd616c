package com.ixveren.network;

/**
 * Central network handler for IxveRen.
 */
public class NetworkHandler {

    /**
     * Registration entry point; currently does nothing.
     */
    public static void register() {
    }
}
