package com.tellatix.zwx.sdk.util;

import com.tellatix.zwx.sdk.model.PayResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {
    private ResponseParser() {
    }

    /** The pay server's JSON answer, or null when it is no JSON object. */
    public static PayResponse parse(String s) {
        try {
            JSONObject json = new JSONObject(s);
            return new PayResponse(json.optString("token"), json.optString("payUrl"), json.optString("orderId"));
        } catch (JSONException e) {
            return null;
        }
    }
}
