/*
 * Plain request body holding login credentials and a nullable organisation id.
 */
package com.drarilio.tockl_bartender.model.body;

public class AuthBody {

    public String login;
    public String password;

    public Integer orgId;

}
