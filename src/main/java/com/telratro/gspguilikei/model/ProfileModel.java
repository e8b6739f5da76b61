package com.telratro.gspguilikei.model;

/**
 * One profile card: photo URL with its placeholder drawable, names, and the colour of its bottom
 * line ("#RRGGBB").
 */
public class ProfileModel {

    /**
     * Fixed at construction. bottomColor keeps the #RRGGBB form, and defaultImgId is a drawable
     * resource id.
     */
    private final String photo, firstName, lastName, bottomColor;
    private final int defaultImgId;

    public ProfileModel(String photo, int defaultImgId, String firstName, String lastName, String bottomColor) {
        this.photo = photo;
        this.defaultImgId = defaultImgId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.bottomColor = bottomColor;
    }

    public String getPhoto() { return photo; }

    public int getDefaultImgId() { return defaultImgId; }

    public String getFirstName() { return firstName; }

    public String getLastName() { return lastName; }

    public String getBottomColor() { return bottomColor; }
}
