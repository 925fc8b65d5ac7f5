/*
 * Asks the server about a scanned barcode and delivers the resulting bottle. The decoded barcode
 * text is wrapped in a request body, and the current subject's token is captured when the loader
 * is created. Nothing is stored locally. An exact 200 delivers the bottle, the listed error codes
 * deliver the server's message, and everything else delivers the generic unknown error.
 */
package com.drarilio.tockl_bartender.loader;

import android.content.Context;

import com.drarilio.tockl_bartender.R;
import com.drarilio.tockl_bartender.api.ApiFactory;
import com.drarilio.tockl_bartender.api.RepositoryProvider;
import com.drarilio.tockl_bartender.api.service.BartenderService;
import com.drarilio.tockl_bartender.model.body.BarcodeStringBody;
import com.drarilio.tockl_bartender.model.content.Bottle;
import com.drarilio.tockl_bartender.model.responce.ServerError;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;

public class BottleInfoLoader extends BaseLoader {
    private final BartenderService service;
    private final String token;
    private final Context context;

    /**
     * Built once in the constructor, so each load resends the same decoded string.
     */
    private BarcodeStringBody body;

    public BottleInfoLoader(Context context, String decodedString) {
        super(context);
        this.context = context;
        service = ApiFactory.getService();
        body = new BarcodeStringBody();
        body.decodedString = decodedString;
        // Read at construction, so a subject change afterwards does not alter this loader.
        token = RepositoryProvider.getPreferences().getCurrentSubject().getToken();
    }

    @Override
    public void onForceLoad() {
        Call<Bottle> call = service.bottleInfo(token, body);
        call.enqueue(new Callback<Bottle>() {
            @Override
            public void onResponse(Call<Bottle> call, Response<Bottle> response) {
                // Only exactly 200 delivers the bottle; other codes deliver an error.
                if (response.isSuccessful() && response.code() == 200) {
                    // The body is passed on as is, so the caller receives whatever bottle the
                    // server returned.
                    deliverResult(LoaderResult.onNext(response.body()));
                } else if (response.code() == 401 || response.code() == 403
                        || response.code() == 404 || response.code() == 500) {
                    // For 401, 403, 404 and 500 the error body is parsed into a ServerError. An
                    // unreadable body gives the unknown error text.
                    Converter<ResponseBody, ServerError> converter =
                            ApiFactory.getRetrofit()
                                    .responseBodyConverter(ServerError.class,
                                            new Annotation[0]);
                    try {
                        ServerError error = converter.convert(response.errorBody());
                        deliverResult(LoaderResult.onError(new Throwable(error.getMessage())));
                    } catch (IOException e) {
                        deliverResult(LoaderResult.onError(new Throwable(context
                                .getString(R.string.unknown_error))));
                    }
                } else {
                    deliverResult(LoaderResult.onError(new Throwable(context
                            .getString(R.string.unknown_error))));
                }
            }

            @Override
            public void onFailure(Call<Bottle> call, Throwable t) {
                // Transport failures pass through unchanged.
                deliverResult(LoaderResult.onError(t));
            }
        });
    }
}
