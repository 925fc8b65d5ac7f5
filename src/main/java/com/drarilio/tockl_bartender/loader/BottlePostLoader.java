/*
 * Submits a scanned barcode to the server and counts successful submissions per subject per day.
 * The token and request body are fixed at construction. After a 200 reply it looks up the counter
 * row for the token and the current date, creates one if none exists, increases it, stores it, and
 * delivers completion. Error replies are turned into messages the same way as in the other
 * loaders.
 */
package com.drarilio.tockl_bartender.loader;

import android.content.Context;

import com.drarilio.tockl_bartender.R;
import com.drarilio.tockl_bartender.api.ApiFactory;
import com.drarilio.tockl_bartender.api.RepositoryProvider;
import com.drarilio.tockl_bartender.api.service.BartenderService;
import com.drarilio.tockl_bartender.data.database.ScannedAmountTable;
import com.drarilio.tockl_bartender.model.body.BarcodeStringBody;
import com.drarilio.tockl_bartender.model.content.Bottle;
import com.drarilio.tockl_bartender.model.content.ScannedAmount;
import com.drarilio.tockl_bartender.model.responce.ServerError;
import com.drarilio.tockl_bartender.util.DatabaseUtils;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;

import ru.lanlerix.sqlite.core.SQLite;
import ru.lanlerix.sqlite.core.Where;

public class BottlePostLoader extends BaseLoader {
    private final BartenderService service;
    private final String token;
    private final Context context;

    /**
     * Holds the decoded barcode string sent as the request body.
     */
    private BarcodeStringBody body;

    public BottlePostLoader(Context context, String decodedString) {
        super(context);
        this.context = context;
        service = ApiFactory.getService();
        body = new BarcodeStringBody();
        body.decodedString = decodedString;
        token = RepositoryProvider.getPreferences().getCurrentSubject().getToken();
    }

    @Override
    public void onForceLoad() {
        Call<Bottle> call = service.bottlePost(token, body);
        call.enqueue(new Callback<Bottle>() {
            @Override
            public void onResponse(Call<Bottle> call, Response<Bottle> response) {
                if (response.isSuccessful() && response.code() == 200) {
                    // Rows are keyed by the token and the date string from
                    // DatabaseUtils.getDate(), so each subject gets a separate count for each day.
                    ScannedAmount scannedAmount = SQLite.get().querySingle(ScannedAmountTable.TABLE,
                            Where.create().equalTo("user_token", token)
                                    .and().equalTo("date", DatabaseUtils.getDate()));
                    // Example: the first success of a day finds no row, so a new row for this
                    // token and date is created and increased once. A second success that day
                    // finds that row and increases it again.
                    if (scannedAmount == null) {
                        scannedAmount = new ScannedAmount();
                        scannedAmount.setToken(token);
                        scannedAmount.setDate(DatabaseUtils.getDate());
                        scannedAmount.increaseScanned();
                    } else {
                        scannedAmount.increaseScanned();
                    }
                    // The same insert call stores both a new counter and an updated one.
                    SQLite.get().insert(ScannedAmountTable.TABLE, scannedAmount);

                    // Completion carries no bottle; only the counter is kept locally.
                    deliverResult(LoaderResult.onComplete());
                } else if (response.code() == 401 || response.code() == 403
                        || response.code() == 404 || response.code() == 500) {
                    // For 401, 403, 404 and 500 the server's message is used when the error body
                    // can be read; otherwise the unknown error text is used.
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
                // Transport failures pass through unchanged, and the counter is not touched.
                deliverResult(LoaderResult.onError(t));
            }
        });
    }
}
