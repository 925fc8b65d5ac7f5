/*
 * View contract with two calls to show and hide a help dialog.
 */
package com.drarilio.tockl_bartender.views;

public interface HelpDialogView {

    void showHelpDialog();

    void hideHelpDialog();
}
