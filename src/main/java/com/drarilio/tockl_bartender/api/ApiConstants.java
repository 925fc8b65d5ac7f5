/*
 * Empty interface in the api package, with no constants or methods.
 */
package com.drarilio.tockl_bartender.api;

public interface ApiConstants {

}
