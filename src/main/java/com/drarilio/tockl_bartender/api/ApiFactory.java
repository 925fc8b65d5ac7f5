package com.drarilio.tockl_bartender.api;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.drarilio.tockl_bartender.BartenderApp;
import com.drarilio.tockl_bartender.R;
import com.drarilio.tockl_bartender.api.service.BartenderService;
import com.drarilio.tockl_bartender.util.GsonHolder;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for the base URL in R.string.api_base_url. Callbacks run on the main
 * thread, where the loaders deliver their results (Retrofit picks it by itself only on Dalvik).
 */
public final class ApiFactory {

    private static Retrofit sRetrofit;

    private ApiFactory() {
    }

    @NonNull
    public static BartenderService getService() {
        return getRetrofit().create(BartenderService.class);
    }

    @NonNull
    public static synchronized Retrofit getRetrofit() {
        if (sRetrofit == null) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            sRetrofit = new Retrofit.Builder()
                    .baseUrl(BartenderApp.get().getString(R.string.api_base_url))
                    .addConverterFactory(GsonConverterFactory.create(GsonHolder.getGson()))
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(@NonNull Runnable command) {
                            mainHandler.post(command);
                        }
                    })
                    .build();
        }
        return sRetrofit;
    }
}
