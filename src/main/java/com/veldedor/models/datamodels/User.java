/*
 * First name, last name and image are fixed by the constructor, which accepts nulls without
 * checking; with no setters, they are not changed through this class afterwards.
 */
package com.veldedor.models.datamodels;

public class User {

    private String firstName;
    private String lastName;
    private String image;

    public User(String firstName, String lastName, String image) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.image = image;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getImage() {
        return image;
    }
}
