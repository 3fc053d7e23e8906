// Stand-in for the LINE SDK's LineApiError (com.linecorp.linesdk): the message of a failed or
// cancelled login.
package com.linecorp.linesdk;

/**
 * Keeps only a message; the SDK's error also has HTTP and error codes.
 */
public class LineApiError {

    private final String message;

    public LineApiError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "LineApiError{message='" + message + "'}";
    }
}
