// Stand-in for the ROM compat SDK's ServiceCallException: thrown when a call into a system service fails.
package sdk.compat.exception;

public class ServiceCallException extends Exception {
    public ServiceCallException(String message) {
        super(message);
    }

    public ServiceCallException(Throwable cause) {
        super(cause);
    }
}
