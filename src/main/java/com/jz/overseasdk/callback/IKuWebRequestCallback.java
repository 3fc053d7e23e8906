/*
 * Implementers receive the request type alongside the unparsed result text and answer with a
 * boolean.
 */
package com.jz.overseasdk.callback;

/**
 * Receives the raw result text of a web page request.
 */
public interface IKuWebRequestCallback {

    public boolean onRequestCallback(int requestType, String result);

}
