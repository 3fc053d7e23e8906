// Stand-in for the LINE SDK's LineProfile (com.linecorp.linesdk): the LINE user id of a login.
package com.linecorp.linesdk;

/**
 * Only the user id; the SDK's profile also has name, picture and status.
 */
public class LineProfile {

    private final String userId;

    public LineProfile(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
