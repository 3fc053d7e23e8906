// Stand-in for the LINE SDK's LineApiResponseCode (com.linecorp.linesdk): how a login ended.
package com.linecorp.linesdk;

/**
 * Only three of the SDK's codes are here.
 */
public enum LineApiResponseCode {
    SUCCESS,
    CANCEL,
    INTERNAL_ERROR
}
