// Stand-in for the Allinpay payment plugin (com.allinpay.appayassistex): a plain stand-in. No
// money moves: every payment comes back unpaid.
package com.allinpay.appayassistex;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;

/**
 * Starts a payment and answers through the activity's onActivityResult with request code 1356:
 * a "result" extra holding JSON with allinpay_pay_res, payAmount, payTime and payOrderId.
 */
public class APPayAssistEx {

    private static final int REQUEST_CODE = 1356;
    private static final String PAY_FAIL = "allinpay_pay_fail";

    /**
     * Takes the order JSON (orderNo, orderAmount, ...) and, on the main looper, hands the
     * activity the outcome; the mode ("00" live, "01" test) is not used.
     */
    public static void startPay(final Activity activity, String payData, String mode) {
        final Intent data = new Intent();
        final int resultCode = Activity.RESULT_CANCELED;
        try {
            JSONObject order = new JSONObject(payData);
            JSONObject result = new JSONObject();
            result.put("allinpay_pay_res", PAY_FAIL);
            result.put("payAmount", order.optString("orderAmount"));
            result.put("payTime", "");
            result.put("payOrderId", order.optString("orderNo"));
            data.putExtra("result", result.toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException("payData is not JSON", e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method onResult = Activity.class.getDeclaredMethod("onActivityResult",
                            int.class, int.class, Intent.class);
                    onResult.setAccessible(true);
                    onResult.invoke(activity, REQUEST_CODE, resultCode, data);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
