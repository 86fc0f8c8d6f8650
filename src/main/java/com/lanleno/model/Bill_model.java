package com.lanleno.model;

/**
 * Holds one bill as the five strings Bill_fragment reads from the server: id, title, amount, date
 * and status. The fields are public with matching getters and setters, and the amount and date
 * stay as unparsed text.
 */
public class Bill_model {

    public String bill_id,bill_title,bill_amount,bill_date,bill_status;

    public String getBill_id() {
        return bill_id;
    }

    public void setBill_id(String bill_id) {
        this.bill_id = bill_id;
    }

    public String getBill_title() {
        return bill_title;
    }

    public void setBill_title(String bill_title) {
        this.bill_title = bill_title;
    }

    public String getBill_amount() {
        return bill_amount;
    }

    public void setBill_amount(String bill_amount) {
        this.bill_amount = bill_amount;
    }

    public String getBill_date() {
        return bill_date;
    }

    public void setBill_date(String bill_date) {
        this.bill_date = bill_date;
    }

    public String getBill_status() {
        return bill_status;
    }

    public void setBill_status(String bill_status) {
        this.bill_status = bill_status;
    }
}
