/*
 * Request body with two free-text fields, info and phone.
 */
package com.drarilio.tockl_bartender.model.body;

public class HelpBody {

    public String info;
    public String phone;
}
