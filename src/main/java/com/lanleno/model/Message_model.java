package com.lanleno.model;

/**
 * One chat message as three strings: sender, text and date. Chat fills them either from Firebase
 * or from the message box.
 */
public class Message_model {

    public String sender,text,date;

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
