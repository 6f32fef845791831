/*
 * A checked exception carrying a message and, optionally, the underlying cause of a failed
 * request.
 */
package cn.briletia.common.exception;

/** A request that could not be completed. */
public class CustomException extends Exception {
    private static final long serialVersionUID = 1L;

    public CustomException(String message) {
        super(message);
    }

    public CustomException(String message, Throwable cause) {
        super(message, cause);
    }
}
