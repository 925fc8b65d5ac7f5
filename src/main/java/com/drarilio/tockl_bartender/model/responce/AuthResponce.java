/*
 * Gson-mapped response holding a user and a list of subjects, bound to the JSON keys user and
 * subjects. subjects starts as null and stays null if the key is absent, so callers should check
 * it before iterating.
 */
package com.drarilio.tockl_bartender.model.responce;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.drarilio.tockl_bartender.model.content.Subject;
import com.drarilio.tockl_bartender.model.content.User;

import java.util.List;

public class AuthResponce {

    @SerializedName("user")
    @Expose
    private User user;
    @SerializedName("subjects")
    @Expose
    private List<Subject> subjects = null;

    public User getUser() {
        return user;
    }

    public List<Subject> getSubjects() {
        return subjects;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setSubjects(List<Subject> subjects) {
        this.subjects = subjects;
    }
}
