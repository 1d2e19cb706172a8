/*
 * Builds a request signature by loading the given parameters into a SignedParams created with
 * ApiConfig.apiKey and returning its sign() result.
 */
package com.pelrinia.videoeditor.utils;

import android.content.Context;

import app.config.ApiConfig;

import java.util.Map;

public class ParamSigner {

    private static String buildSignature(Map args) {
        SignedParams params = new SignedParams(ApiConfig.apiKey);
        params.putAll(args);
        return params.sign();
    }

    public static String sign(Context context, Map<String, String> params) {
        return buildSignature(params);
    }
}
