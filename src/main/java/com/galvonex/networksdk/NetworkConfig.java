package com.galvonex.networksdk;

/**
 * The server's clock as last seen: the local clock plus the offset read from the Date header of
 * the last reply.
 */
public class NetworkConfig {
    private static final NetworkConfig INSTANCE = new NetworkConfig();
    private volatile long serverOffset;

    public static NetworkConfig getInstance() {
        return INSTANCE;
    }

    public long getServerTime() {
        return System.currentTimeMillis() + serverOffset;
    }

    public void setServerDate(long serverDate) {
        if (serverDate > 0) {
            serverOffset = serverDate - System.currentTimeMillis();
        }
    }
}
