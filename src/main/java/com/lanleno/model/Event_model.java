/*
 * Plain holder for one event's date and text, both strings, exposed as public fields and through
 * matching getters and setters.
 */
package com.lanleno.model;

public class Event_model {

    public String event_date,event_text;

    public String getEvent_date() {
        return event_date;
    }

    public void setEvent_date(String event_date) {
        this.event_date = event_date;
    }


    public String getEvent_text() {
        return event_text;
    }

    public void setEvent_text(String event_text) {
        this.event_text = event_text;
    }
}
