/*
 * Turns failed Retrofit calls into something readable. parseErrorResponse reads an HTTP error body
 * as an ErrorResponse JSON object, and getErrorMessage maps a numeric error code to a localized
 * string resource.
 */
package com.valtavo.lib.util;

import android.content.Context;

import com.google.gson.Gson;
import com.valtavo.lib.R;
import com.valtavo.lib.data.pojo.ErrorResponse;

import retrofit2.HttpException;

public class ErrorHelper {

    public static ErrorResponse parseErrorResponse(final Throwable throwable) {
        if (throwable instanceof HttpException) {
            try {
                // Only an HttpException carries a body. A missing body, a failed read or JSON that
                // doesn't parse is printed and gives null, as does any other Throwable. OkHttp
                // bodies can be read only once, so a second call on the same exception fails into
                // the catch and returns null.
                return new Gson().fromJson(((HttpException) throwable).response().errorBody().string(), ErrorResponse.class);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    public static String getErrorMessage(int errorCode, final Context context) {
        // Codes 1001 to 1004 format the app name into their message, while 1005 to 1011 take no
        // argument. Any other code, including 0 or a negative one, falls back to the default
        // message.
        switch (errorCode) {
            case 1001:
                return context.getString(R.string.error_code_1001_message, context.getString(R.string.app_name));
            case 1002:
                return context.getString(R.string.error_code_1002_message, context.getString(R.string.app_name));
            case 1003:
                return context.getString(R.string.error_code_1003_message, context.getString(R.string.app_name));
            case 1004:
                return context.getString(R.string.error_code_1004_message, context.getString(R.string.app_name));
            case 1005:
                return context.getString(R.string.error_code_1005_message);
            case 1006:
                return context.getString(R.string.error_code_1006_message);
            case 1007:
                return context.getString(R.string.error_code_1007_message);
            case 1008:
                return context.getString(R.string.error_code_1008_message);
            case 1009:
                return context.getString(R.string.error_code_1009_message);
            case 1010:
                return context.getString(R.string.error_code_1010_message);
            case 1011:
                return context.getString(R.string.error_code_1011_message);
            default:
                return context.getString(R.string.default_error_message);
        }
    }
}
