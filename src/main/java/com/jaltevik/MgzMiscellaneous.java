package com.jaltevik;

import java.util.UUID;

/**
 * Small helpers of the SDK.
 */
public class MgzMiscellaneous {

    /**
     * A new random UUID string, used as the installation id.
     */
    public static String getUUID() {
        return UUID.randomUUID().toString();
    }
}
