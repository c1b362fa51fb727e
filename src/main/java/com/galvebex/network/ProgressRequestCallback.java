/*
 * Retrofit callback that shows a non-cancellable progress dialog from construction until the call
 * ends, then passes the result to the subclass. Because the constructor shows the dialog, create
 * it just before enqueueing, on the main thread. With a non-Activity context, or with an Activity
 * that is already finishing, no dialog is shown and only the forwarding happens.
 */
package com.galvebex.network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.galvebex.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 请求期间显示进度框，结束后交给onResponseCallback / onFailureCallback
 */
public abstract class ProgressRequestCallback<T> implements Callback<T> {

    private Activity activity;
    private ProgressDialog dialog;

    public ProgressRequestCallback(Context context) {
        this(context, context.getString(R.string.loading_));
    }

    public ProgressRequestCallback(Context context, String message) {
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            activity = (Activity) context;
            dialog = new ProgressDialog(context);
            dialog.setMessage(message);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    private void dismiss() {
        // Skips dismissing when the activity is finishing. A non-null dialog implies a non-null
        // activity, so activity needs no null check.
        if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        dismiss();
        onResponseCallback(call, response);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        dismiss();
        onFailureCallback(call, t);
    }

    public abstract void onResponseCallback(Call<T> call, Response<T> response);

    public abstract void onFailureCallback(Call<T> call, Throwable t);
}
