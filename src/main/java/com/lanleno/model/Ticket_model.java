/*
 * Plain holder for one ticket's details, all stored as strings, with a getter and setter for each.
 * Ticket_fragment builds one instance per entry of the "ticketdata" array and calls a setter for
 * each JSON key. Most keys match their setters, but "date" goes to setDates and "flatno" goes to
 * setFlat_no.
 */
package com.lanleno.model;

public class Ticket_model {
    /**
     * The fields are public, so they can be read or written directly as well as through the
     * accessors. No constructor sets them, so each stays null until a setter or a direct write
     * gives it a value.
     */
    public String ticket_id,ticket_title,ticket_desc,ticket_category,ticket_img,ticket_by,flat_no,aptid,dates,comments;

    public String getTicket_id() {
        return ticket_id;
    }

    public void setTicket_id(String ticket_id) {
        this.ticket_id = ticket_id;
    }

    public String getTicket_title() {
        return ticket_title;
    }

    public void setTicket_title(String ticket_title) {
        this.ticket_title = ticket_title;
    }

    public String getTicket_desc() {
        return ticket_desc;
    }

    public void setTicket_desc(String ticket_desc) {
        this.ticket_desc = ticket_desc;
    }

    public String getTicket_category() {
        return ticket_category;
    }

    public void setTicket_category(String ticket_category) {
        this.ticket_category = ticket_category;
    }

    public String getTicket_img() {
        return ticket_img;
    }

    public void setTicket_img(String ticket_img) {
        this.ticket_img = ticket_img;
    }

    public String getTicket_by() {
        return ticket_by;
    }

    public void setTicket_by(String ticket_by) {
        this.ticket_by = ticket_by;
    }

    public String getFlat_no() {
        return flat_no;
    }

    public void setFlat_no(String flat_no) {
        this.flat_no = flat_no;
    }

    public String getAptid() {
        return aptid;
    }

    public void setAptid(String aptid) {
        this.aptid = aptid;
    }

    public String getDates() {
        return dates;
    }

    public void setDates(String dates) {
        this.dates = dates;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }
}
