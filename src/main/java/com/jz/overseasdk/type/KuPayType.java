/*
 * Holds pay type codes as static ints; Google pay is 1.
 */
package com.jz.overseasdk.type;

/**
 * Pay type codes.
 */
public class KuPayType {

    public static int PAY_GOOGLE = 1;     //google支付

}
