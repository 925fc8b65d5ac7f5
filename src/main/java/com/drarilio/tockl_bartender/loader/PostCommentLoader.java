/*
 * Posts a comment for the current subject and keeps the cached act in step with it. The token is
 * captured at construction. After a 200 reply, the stored act for that token, if one exists, gets
 * the new comment and is written back, so a cache-only load of the act shows it without another
 * fetch. The listed error codes deliver the server's message, and other codes deliver the generic
 * unknown error.
 */
package com.drarilio.tockl_bartender.loader;

import android.content.Context;

import com.drarilio.tockl_bartender.R;
import com.drarilio.tockl_bartender.api.ApiFactory;
import com.drarilio.tockl_bartender.api.RepositoryProvider;
import com.drarilio.tockl_bartender.api.service.BartenderService;
import com.drarilio.tockl_bartender.data.database.ActTable;
import com.drarilio.tockl_bartender.model.body.CommentBody;
import com.drarilio.tockl_bartender.model.content.FullAct;
import com.drarilio.tockl_bartender.model.responce.ServerError;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;

import ru.lanlerix.sqlite.core.SQLite;
import ru.lanlerix.sqlite.core.Where;

public class PostCommentLoader extends BaseLoader {
    private final BartenderService service;
    private final String token;

    /**
     * Its comment field is also copied into the cached act after the post succeeds.
     */
    private final CommentBody body;

    private final Context context;

    public PostCommentLoader(Context context, CommentBody body) {
        super(context);
        this.body = body;
        this.context = context;
        token = RepositoryProvider.getPreferences().getCurrentSubject().getToken();
        service = ApiFactory.getService();
    }

    @Override
    protected void onForceLoad() {
        Call<ResponseBody> call = service.postComment(token, body);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    // The local update runs only after the server has accepted the comment, so a
                    // failed post leaves the cache unchanged.
                    FullAct act = SQLite.get().querySingle(ActTable.TABLE,
                            Where.create().equalTo("user_token", token));
                    // When no act is cached for this token, there is nothing to update and
                    // completion is still delivered.
                    if (act != null) {
                        act.setComment(body.comment);
                        SQLite.get().update(ActTable.TABLE, Where.create().
                                equalTo("user_token", token), act);
                    }
                    deliverResult(LoaderResult.onComplete());
                } else if (response.code() == 401 || response.code() == 403
                        || response.code() == 404 || response.code() == 500) {
                    // For 401, 403, 404 and 500 the error body is parsed into a ServerError. An
                    // unreadable body falls back to the unknown error text.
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
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failures pass through unchanged, and the cache is not touched.
                deliverResult(LoaderResult.onError(t));
            }
        });
    }
}
