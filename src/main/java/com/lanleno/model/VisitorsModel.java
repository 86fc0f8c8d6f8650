package com.lanleno.model;

/**
 * One visitor entry as six strings that VisitorsAdapter displays. approvation holds the code the
 * adapter maps to Allowed, Rejected or Pending. image may be empty or the text "null", and the
 * adapter replaces either with a placeholder picture. The fields are public, and the accessors do
 * no checking.
 */
public class VisitorsModel {

    public String image,name,mobile,date,timing_in,approvation;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTiming_in() {
        return timing_in;
    }

    public void setTiming_in(String timing_in) {
        this.timing_in = timing_in;
    }

    public String getApprovation() {
        return approvation;
    }

    public void setApprovation(String approvation) {
        this.approvation = approvation;
    }
}
