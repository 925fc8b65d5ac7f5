/*
 * Request body pairing an act id with a comment text.
 */
package com.drarilio.tockl_bartender.model.body;

public class CommentBody {

    public int actId;
    public String comment;
}
