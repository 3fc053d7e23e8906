// Stand-in for the LINE SDK's LineLoginApi (com.linecorp.linesdk.auth): the login intent, and the
// login result read back from the intent the LINE screen returns. No LINE screen is here: a test
// (or a fake LINE screen) puts the EXTRA_* extras below into the returned intent.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.Scope;

import java.util.ArrayList;

public class LineLoginApi {

    /** Action of the login intent; its extras carry the channel id and the scope codes. */
    public static final String ACTION_LOGIN = "com.linecorp.linesdk.auth.LOGIN";
    public static final String EXTRA_CHANNEL_ID = "line_channel_id";
    public static final String EXTRA_SCOPES = "line_scopes";

    /** In the returned intent: a LineApiResponseCode name, e.g. "SUCCESS" or "CANCEL". */
    public static final String EXTRA_RESPONSE_CODE = "line_response_code";
    /** In the returned intent on SUCCESS: the LINE user id and the access token. */
    public static final String EXTRA_USER_ID = "line_user_id";
    public static final String EXTRA_ACCESS_TOKEN = "line_access_token";
    /** In the returned intent otherwise: the error message. */
    public static final String EXTRA_ERROR_MESSAGE = "line_error_message";

    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        ArrayList<String> scopeCodes = new ArrayList<>();
        for (Scope scope : params.getScopes()) {
            scopeCodes.add(scope.getCode());
        }
        // The SDK's login intent opens its own login activity; this is an implicit intent with a
        // made-up action, so another activity must handle it.
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putExtra(EXTRA_CHANNEL_ID, channelId);
        intent.putStringArrayListExtra(EXTRA_SCOPES, scopeCodes);
        return intent;
    }

    /**
     * No intent, or one without a response code, is an internal error, as when the LINE screen
     * ends without a result.
     */
    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        if (intent == null) {
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null, null,
                    new LineApiError("Callback intent is null"));
        }
        String code = intent.getStringExtra(EXTRA_RESPONSE_CODE);
        if (code == null) {
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null, null,
                    new LineApiError("No login result in the callback intent"));
        }
        // Parses the code from text, and a name outside the enum throws IllegalArgumentException;
        // the SDK reads a parcelled result instead.
        LineApiResponseCode responseCode = LineApiResponseCode.valueOf(code);
        if (responseCode == LineApiResponseCode.SUCCESS) {
            return new LineLoginResult(responseCode,
                    new LineProfile(intent.getStringExtra(EXTRA_USER_ID)),
                    new LineCredential(new LineAccessToken(intent.getStringExtra(EXTRA_ACCESS_TOKEN))),
                    null);
        }
        return new LineLoginResult(responseCode, null, null,
                new LineApiError(intent.getStringExtra(EXTRA_ERROR_MESSAGE)));
    }
}
