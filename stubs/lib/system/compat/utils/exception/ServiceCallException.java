// Stand-in for the ROM system compat SDK's ServiceCallException: thrown when a call into a system
// service fails.
package lib.system.compat.utils.exception;

public class ServiceCallException extends Exception {
    public ServiceCallException(Throwable cause) {
        super(cause);
    }
}
