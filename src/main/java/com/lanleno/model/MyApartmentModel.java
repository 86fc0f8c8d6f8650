package com.lanleno.model;

/**
 * A plain holder for four strings, name, email, flat_add and image, each with a getter and a
 * setter that do no checking or conversion.
 */
public class MyApartmentModel {

    public String name,email,flat_add,image;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFlat_add() {
        return flat_add;
    }

    public void setFlat_add(String flat_add) {
        this.flat_add = flat_add;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
