// Stand-in for the ROM compat SDK's ServiceCallException: thrown when a call into a system service fails.
package lib.compat.api.exception.common;

public class ServiceCallException extends Exception {
    public ServiceCallException(Throwable cause) {
        super(cause);
    }
}
