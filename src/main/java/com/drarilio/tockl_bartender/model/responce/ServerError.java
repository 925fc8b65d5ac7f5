/*
 * Gson-mapped error payload with a code and a message. Only the message has a getter.
 */
package com.drarilio.tockl_bartender.model.responce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServerError {

    @SerializedName("code")
    @Expose
    private Integer code;
    @SerializedName("message")
    @Expose
    private String message;

    public String getMessage() {
        return message;
    }
}
