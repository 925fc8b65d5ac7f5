package com.drarilio.tockl_bartender.loader;

import android.content.Context;
import android.content.Loader;

/**
 * Loader that runs its subclass's onForceLoad when it starts; the subclass delivers a LoaderResult
 * when its call answers. A loader that has already delivered hands the same result on again when
 * restarted instead of repeating its call.
 */
public abstract class BaseLoader<T> extends Loader<LoaderResult<T>> {

    private LoaderResult<T> result;

    public BaseLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        if (result != null) {
            deliverResult(result);
        } else {
            forceLoad();
        }
    }

    @Override
    public void deliverResult(LoaderResult<T> data) {
        result = data;
        super.deliverResult(data);
    }
}
