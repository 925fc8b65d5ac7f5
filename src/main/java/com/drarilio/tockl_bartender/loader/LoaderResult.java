/*
 * Each factory builds an instance with one field set and the rest at their defaults: onNext(x)
 * carries x, onComplete carries only completed set to true, and onError carries the throwable. A
 * consumer tells them apart by checking getError for null and isCompleted.
 */
package com.drarilio.tockl_bartender.loader;

/**
 * What a loader delivers: a result, a completion without one, or an error.
 */
public class LoaderResult<T> {

    private T result;
    private boolean completed;
    private Throwable error;

    public static <T> LoaderResult<T> onNext(T result) {
        LoaderResult<T> loaderResult = new LoaderResult<>();
        loaderResult.result = result;
        return loaderResult;
    }

    public static <T> LoaderResult<T> onComplete() {
        LoaderResult<T> loaderResult = new LoaderResult<>();
        loaderResult.completed = true;
        return loaderResult;
    }

    public static <T> LoaderResult<T> onError(Throwable error) {
        LoaderResult<T> loaderResult = new LoaderResult<>();
        loaderResult.error = error;
        return loaderResult;
    }

    public T getResult() {
        return result;
    }

    public boolean isCompleted() {
        return completed;
    }

    public Throwable getError() {
        return error;
    }
}
