/*
 * Request body whose single field carries one decoded barcode string.
 */
package com.drarilio.tockl_bartender.model.body;

public class BarcodeStringBody {

    public String decodedString;

}
