package com.jz.overseasdk.util;

import org.json.JSONObject;

/**
 * A JSONObject that keeps its keys in insertion order (android's JSONObject already does).
 */
public class LinkedJsonObject extends JSONObject {
}
