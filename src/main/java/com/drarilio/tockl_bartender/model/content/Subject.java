/*
 * Filled by Gson from the keys token, userId, role, organization, pinCode and userName, and passed
 * between screens as a Parcelable. Parcelling writes role and organization as their name strings
 * and builds fresh Role and Organization objects from them when read back.
 */
package com.drarilio.tockl_bartender.model.content;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An account of the logged-in user in one organisation, entered with its own PIN.
 */
public class Subject implements Parcelable {

    @SerializedName("token")
    @Expose
    private String token;
    /**
     * A primitive, so an absent key reads as 0.
     */
    @SerializedName("userId")
    @Expose
    private int userId;
    @SerializedName("role")
    @Expose
    private Role role;
    @SerializedName("organization")
    @Expose
    private Organization organization;
    /**
     * Integer rather than int, so a missing pin stays null; writeValue and readValue carry that
     * null through a Parcel.
     */
    @SerializedName("pinCode")
    @Expose
    private Integer pinCode;
    @SerializedName("userName")
    @Expose
    private String userName;

    public Subject() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: token, userId, role name, organisation
     * name, pinCode, userName; changing one side without the other mixes up the fields.
     */
    protected Subject(Parcel in) {
        token = in.readString();
        userId = in.readInt();
        String roleName = in.readString();
        // A null name comes from either no Role or a Role whose name was null, and both come back
        // as no Role at all.
        if (roleName != null) {
            role = new Role();
            role.setName(roleName);
        }
        String orgName = in.readString();
        if (orgName != null) {
            organization = new Organization();
            organization.setName(orgName);
        }
        pinCode = (Integer) in.readValue(Integer.class.getClassLoader());
        userName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(token);
        dest.writeInt(userId);
        dest.writeString(role == null ? null : role.getName());
        dest.writeString(organization == null ? null : organization.getName());
        dest.writeValue(pinCode);
        dest.writeString(userName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable; createFromParcel delegates to the Parcel constructor.
     */
    public static final Creator<Subject> CREATOR = new Creator<Subject>() {
        @Override
        public Subject createFromParcel(Parcel in) {
            return new Subject(in);
        }

        @Override
        public Subject[] newArray(int size) {
            return new Subject[size];
        }
    };

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public Role getRole() {
        return role;
    }

    public void setRole(Role role) {
        this.role = role;
    }

    public Organization getOrganization() {
        return organization;
    }

    public void setOrg(Organization organization) {
        this.organization = organization;
    }

    public Integer getPinCode() {
        return pinCode;
    }

    public void setPinCode(Integer pinCode) {
        this.pinCode = pinCode;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
