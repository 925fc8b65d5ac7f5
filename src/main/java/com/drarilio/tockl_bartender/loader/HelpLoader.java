/*
 * Sends a help request to the server and reports only whether it succeeded. No token is sent and
 * no server message is parsed, so every failed reply gets the generic unknown error text.
 * Transport failures pass their own error through.
 */
package com.drarilio.tockl_bartender.loader;

import android.content.Context;

import com.drarilio.tockl_bartender.R;
import com.drarilio.tockl_bartender.api.ApiFactory;
import com.drarilio.tockl_bartender.api.service.BartenderService;
import com.drarilio.tockl_bartender.model.body.HelpBody;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HelpLoader extends BaseLoader {
    private final BartenderService service;
    /**
     * Sent as is on each load.
     */
    private final HelpBody body;

    public HelpLoader(Context context, HelpBody body) {
        super(context);
        this.body = body;
        service = ApiFactory.getService();
    }

    @Override
    protected void onForceLoad() {
        Call<ResponseBody> call = service.help(body);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-2xx reply delivers an unknown error.
                if (response.isSuccessful() && response.errorBody() == null) {
                    // The response body is not read, and completion carries no value.
                    deliverResult(LoaderResult.onComplete());
                } else {
                    deliverResult(LoaderResult.onError(new Throwable(getContext()
                            .getString(R.string.unknown_error))));
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                deliverResult(LoaderResult.onError(t));
            }
        });
    }
}
