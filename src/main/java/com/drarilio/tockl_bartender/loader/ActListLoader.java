/*
 * Loads the act for the current subject, either from the local SQLite cache or from the server.
 * The token is read once in the constructor and serves both as the request credential and as the
 * cache key in the act table. With needToUpdate false it delivers only the cached row. Otherwise
 * it fetches, stores the result under the token and delivers it, and on the listed error codes it
 * clears the cached act before reporting the server's message.
 */
package com.drarilio.tockl_bartender.loader;

import android.content.Context;

import com.drarilio.tockl_bartender.R;
import com.drarilio.tockl_bartender.api.ApiFactory;
import com.drarilio.tockl_bartender.api.RepositoryProvider;
import com.drarilio.tockl_bartender.api.service.BartenderService;
import com.drarilio.tockl_bartender.data.database.ActTable;
import com.drarilio.tockl_bartender.model.content.FullAct;
import com.drarilio.tockl_bartender.model.responce.ServerError;
import com.drarilio.tockl_bartender.util.Logger;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;

import ru.lanlerix.sqlite.core.SQLite;
import ru.lanlerix.sqlite.core.Where;

public class ActListLoader extends BaseLoader {
    private final BartenderService service;
    /**
     * False means the act is served from the cache only; true means it is always fetched from the
     * network.
     */
    private final boolean needToUpdate;
    /**
     * Captured at construction, so a later change of current subject does not affect a running
     * loader.
     */
    private final String currentToken;

    private final Context context;

    public ActListLoader(Context context, boolean needToUpdate) {
        super(context);
        this.needToUpdate = needToUpdate;
        this.context = context;
        service = ApiFactory.getService();
        currentToken = RepositoryProvider.getPreferences().getCurrentSubject().getToken();
    }

    @Override
    protected void onForceLoad() {
        // Queried before the branch. With needToUpdate false this may be null when nothing is
        // cached, and that null is delivered as is.
        FullAct fullAct = SQLite.get().querySingle(ActTable.TABLE,
                Where.create().equalTo("user_token", currentToken));
        if (!needToUpdate) {
            deliverResult(LoaderResult.onNext(fullAct));
        } else {
            Call<FullAct> call = service.getAct(currentToken);
            // enqueue runs the request asynchronously, so results are delivered from the callback
            // rather than from onForceLoad.
            call.enqueue(new Callback<FullAct>() {
                @Override
                public void onResponse(Call<FullAct> call, Response<FullAct> response) {
                    // Only status 200 counts as success; other codes deliver an error.
                    if (response.isSuccessful() && response.code() == 200) {
                        FullAct act = response.body();
                        // Stamping the token ties the stored row to the current subject, so the
                        // cached query above finds it next time.
                        act.setUserToken(currentToken);
                        SQLite.get().insert(ActTable.TABLE, act);
                        deliverResult(LoaderResult.onNext(act));
                    } else if (response.code() == 401 || response.code() == 403
                            || response.code() == 404 || response.code() == 500) {
                        // For these codes the cached act for this token is removed, so a later
                        // cache-only load does not deliver the old act.
                        int deleted = SQLite.get().delete(ActTable.TABLE, Where.create()
                                .equalTo("user_token", currentToken));
                        Logger.log("Deleted act list: " + deleted);
                        // Retrofit's converter turns the error body into a ServerError whose
                        // message is passed on. A body that cannot be read falls back to the
                        // generic unknown error text.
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
                public void onFailure(Call<FullAct> call, Throwable t) {
                    // Network failures arrive here and are passed on unchanged.
                    deliverResult(LoaderResult.onError(t));
                }
            });
        }
    }
}
