/*
 * Empty class that SdkDelegate.isSupportMethod passes to SdkHelperUtils.hasField with the
 * requested name.
 */
package com.jz.overseasdk.info;

public class KuExtMethodInfo {
}
