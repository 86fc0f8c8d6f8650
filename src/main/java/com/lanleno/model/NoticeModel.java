package com.lanleno.model;

/**
 * Three strings, notice_title, desc and date, with public fields and plain getters and setters.
 */
public class NoticeModel {

    public String notice_title,desc,date;

    public String getNotice_title() {
        return notice_title;
    }

    public void setNotice_title(String notice_title) {
        this.notice_title = notice_title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
