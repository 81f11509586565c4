/*
 * Turns the map an Alipay authorisation call returns into fields. resultStatus, memo and result
 * are copied as they are, and resultCode and authCode are picked out of the result string. A null
 * map, or a map with no result, leaves the fields it would fill null.
 */
package com.app.shenhao.alipay;

import java.util.Map;

/**
 * The result map of an Alipay authorisation call. Its result is "key=value&key=value..."
 * carrying result_code ("200" authorised) and auth_code; with removeBrackets
 * the values lose the quotes around them.
 */
public class AuthResult {
    private final String resultStatus;
    private final String memo;
    private final String result;
    private String resultCode;
    private String authCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        resultStatus = rawResult == null ? null : rawResult.get("resultStatus");
        memo = rawResult == null ? null : rawResult.get("memo");
        result = rawResult == null ? null : rawResult.get("result");
        if (result == null) {
            return;
        }
        for (String pair : result.split("&")) {
            // Splits on the first '=' only, so a value may itself hold '='; a pair with no '=' is
            // skipped.
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String value = pair.substring(eq + 1);
            // With removeBrackets, a value written "200" with its quotes becomes 200; the length
            // check keeps a lone quote from being stripped.
            if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            // A key that appears twice keeps its last value; other keys are ignored.
            switch (pair.substring(0, eq)) {
                case "result_code":
                    resultCode = value;
                    break;
                case "auth_code":
                    authCode = value;
                    break;
                default:
                    break;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    @Override
    public String toString() {
        return "authCode={" + authCode + "}; resultStatus={" + resultStatus + "}; memo={" + memo + "}; result={" + result + "}";
    }
}
