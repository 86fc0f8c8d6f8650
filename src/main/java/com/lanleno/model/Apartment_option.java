/*
 * Plain holder that pairs an apartment id with its name, both strings, exposed as public fields
 * and through getters and setters.
 */
package com.lanleno.model;

public class Apartment_option {
    public String apt_id;
    public String apt_name;

    public String getApt_id() {
        return apt_id;
    }

    public void setApt_id(String apt_id) {
        this.apt_id = apt_id;
    }

    public String getApt_name() {
        return apt_name;
    }

    public void setApt_name(String apt_name) {
        this.apt_name = apt_name;
    }
}
