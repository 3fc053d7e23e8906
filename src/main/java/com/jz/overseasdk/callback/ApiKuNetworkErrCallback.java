/*
 * Implementers receive one call per dialog button, and neither call carries any data.
 */
package com.jz.overseasdk.callback;

/**
 * The buttons of the network error dialog: retry and cancel.
 */
public interface ApiKuNetworkErrCallback {

    public void onNetErrOkCallback();

    public void onNetErrCancelCallback();

}
