// Stand-in for the compat SDK's UnSupportedApiVersionException: thrown when a call is not
// supported on the running Android version.
package com.compat.api.utils.version;

public class UnSupportedApiVersionException extends Exception {
    public UnSupportedApiVersionException(String message) {
        super(message);
    }
}
