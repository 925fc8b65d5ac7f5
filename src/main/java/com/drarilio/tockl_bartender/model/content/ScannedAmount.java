/*
 * Plain holder with no JSON mapping: setters fill token and date, and increaseScanned adds one to
 * the count each call.
 */
package com.drarilio.tockl_bartender.model.content;

/**
 * Bottles scanned under one token on one date.
 */
public class ScannedAmount {

    private String token;
    private String date;
    /**
     * Starts at 0 for a new instance.
     */
    private int amount;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void increaseScanned() {
        amount++;
    }
}
