/*
 * Contract for showing and hiding a loading indicator, as BaseActivity's loadingView does.
 */
package com.drarilio.tockl_bartender.base;

public interface LoadingView {

    void showLoadingIndicator();

    void hideLoadingIndicator();

}
