package com.lanleno.model;

/**
 * One plan choice as three strings, plan_id, plan_name and plan_price, kept as text with plain
 * getters and setters.
 */
public class Plan_option {

    public String plan_id,plan_name,plan_price;

    public String getPlan_id() {
        return plan_id;
    }

    public void setPlan_id(String plan_id) {
        this.plan_id = plan_id;
    }

    public String getPlan_name() {
        return plan_name;
    }

    public void setPlan_name(String plan_name) {
        this.plan_name = plan_name;
    }

    public String getPlan_price() {
        return plan_price;
    }

    public void setPlan_price(String plan_price) {
        this.plan_price = plan_price;
    }
}
