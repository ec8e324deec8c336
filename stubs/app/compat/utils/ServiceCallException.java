// Stand-in for the app compat SDK's ServiceCallException: thrown when a call into a system service fails.
package app.compat.utils;

public class ServiceCallException extends Exception {
    public ServiceCallException(Throwable cause) {
        super(cause);
    }
}
