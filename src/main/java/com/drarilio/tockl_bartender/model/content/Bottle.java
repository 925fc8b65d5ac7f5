/*
 * Gson-mapped bottle record. Each field is bound to a JSON key of the same name through
 * @SerializedName and marked @Expose, so a Gson that skips fields without @Expose still reads and
 * writes all six. The getters and setters are plain accessors with no checks or conversion.
 */
package com.drarilio.tockl_bartender.model.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Bottle {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("alcCode")
    @Expose
    private String alcCode;
    @SerializedName("formA")
    @Expose
    private String formA;
    @SerializedName("formB")
    @Expose
    private String formB;
    /**
     * Boxed Float, so getCapacity returns null when the JSON omits the key; unboxing it to float
     * without a check would throw.
     */
    @SerializedName("capacity")
    @Expose
    private Float capacity;
    @SerializedName("importer")
    @Expose
    private String importer;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlcCode() {
        return alcCode;
    }

    public void setAlcCode(String alcCode) {
        this.alcCode = alcCode;
    }

    public String getFormA() {
        return formA;
    }

    public void setFormA(String formA) {
        this.formA = formA;
    }

    public String getFormB() {
        return formB;
    }

    public void setFormB(String formB) {
        this.formB = formB;
    }

    public Float getCapacity() {
        return capacity;
    }

    public void setCapacity(Float capacity) {
        this.capacity = capacity;
    }

    public String getImporter() {
        return importer;
    }

    public void setImporter(String importer) {
        this.importer = importer;
    }

}
