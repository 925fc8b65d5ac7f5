/*
 * Callbacks to hide the help dialog or send a help request.
 */
package com.drarilio.tockl_bartender.listeners;

public interface HelpDialogListener {
    void hideDialog();

    void requestHelp(String name, String reference);
}
