/*
 * Sends the login body to the server and stores what comes back. On success it replaces the stored
 * subjects for the returned user, saves the auth response itself, and delivers completion with no
 * value. Codes 400, 404 and 500 are reported with the server's message when the error body can be
 * read. All other failures are reported with the generic unknown error text.
 */
package com.drarilio.tockl_bartender.loader;

import android.content.Context;

import com.drarilio.tockl_bartender.R;
import com.drarilio.tockl_bartender.api.ApiFactory;
import com.drarilio.tockl_bartender.api.service.BartenderService;
import com.drarilio.tockl_bartender.data.database.AuthUserTable;
import com.drarilio.tockl_bartender.data.database.SubjectTable;
import com.drarilio.tockl_bartender.model.body.AuthBody;
import com.drarilio.tockl_bartender.model.content.Subject;
import com.drarilio.tockl_bartender.model.responce.AuthResponce;
import com.drarilio.tockl_bartender.model.responce.ServerError;
import com.drarilio.tockl_bartender.util.ListUtils;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;

import ru.lanlerix.sqlite.core.SQLite;
import ru.lanlerix.sqlite.core.Where;

public class AuthLoader extends BaseLoader {
    private final BartenderService service;
    private final AuthBody body;
    /**
     * Used only to read the unknown error string.
     */
    private Context context;

    public AuthLoader(Context context, AuthBody body) {
        super(context);
        this.context = context;
        this.body = body;
        service = ApiFactory.getService();
    }

    @Override
    protected void onForceLoad() {
        // Unlike the other loaders, this call sends no token, only the body.
        Call<AuthResponce> call = service.auth(body);
        call.enqueue(new Callback<AuthResponce>() {
            @Override
            public void onResponse(Call<AuthResponce> call, Response<AuthResponce> response) {
                // Success needs a 2xx code and no error body; other codes outside 400, 404 and 500
                // deliver an unknown error.
                if (response.isSuccessful() && response.errorBody() == null) {
                    AuthResponce responce = response.body();
                    // When the subject list is empty, the previously stored subjects are kept.
                    if (!ListUtils.isEmpty(responce.getSubjects())) {
                        // Each subject is tagged with this user id so that the delete above finds
                        // them on the next login.
                        int userId = responce.getUser().getId();
                        // A new login replaces the subjects stored for this user.
                        SQLite.get().delete(SubjectTable.TABLE, Where.create().equalTo(SubjectTable.USER_ID, userId));
                        for (Subject subject : responce.getSubjects()) {
                            subject.setUserId(userId);
                            SQLite.get().insert(SubjectTable.TABLE, subject);
                        }
                    }
                    // The whole response is saved whether or not any subjects were returned.
                    SQLite.get().insert(AuthUserTable.TABLE, responce);
                    // Completion carries no data; the results live only in the tables written
                    // above.
                    deliverResult(LoaderResult.onComplete());
                } else if (response.code() == 400 || response.code() == 404 || response.code() == 500) {
                    // The error body is parsed with Retrofit's converter. An unreadable body falls
                    // back to the unknown error string.
                    Converter<ResponseBody, ServerError> converter =
                            ApiFactory.getRetrofit()
                                    .responseBodyConverter(ServerError.class, new Annotation[0]);
                    try {
                        ServerError error = converter.convert(response.errorBody());
                        deliverResult(LoaderResult.onError(new Throwable(error.getMessage())));
                    } catch (IOException e) {
                        deliverResult(LoaderResult.onError(new Throwable(context.getString
                                (R.string.unknown_error))));
                    }
                } else {
                    deliverResult(LoaderResult.onError(new Throwable(context.getString
                            (R.string.unknown_error))));
                }
            }

            @Override
            public void onFailure(Call<AuthResponce> call, Throwable t) {
                // Transport failures are passed on unchanged.
                deliverResult(LoaderResult.onError(t));
            }
        });
    }
}
