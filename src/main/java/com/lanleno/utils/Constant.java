/*
 * Holds the endpoint URLs the app calls, each formed by appending a script name to base_url, plus
 * a Firebase database URL. Both root URLs can be overridden through the JVM system properties
 * lanleno.base_url and lanleno.firebase_url, and fall back to the defaults given.
 */
package com.lanleno.utils;

public class Constant {
    // Fill Your ID here
    public final static String ID = "";
    public final static String user_email = "";
    //***********************************All Api's**************************
    public static String base_url = System.getProperty("lanleno.base_url", "https://www.service.example/webapi/");
    public static final String firebase_url = System.getProperty("lanleno.firebase_url", "https://sample-app.firebaseio.example/");
    public static final String update_token = base_url + "update-user-token.php";
    public static final String plans = base_url + "plan-list.php";
    public static final String apartments = base_url + "apartment-list.php";
    public static final String registration_user = base_url + "user-register.php";
    /**
     * Ends in a bare question mark, so the caller appends the whole query string.
     */
    public static final String login_user = base_url + "user-login.php?";
    /**
     * Fields ending in '=' expect the caller to append a value. For example, user_data + "42"
     * yields base_url + "user-details.php?id=42".
     */
    public static final String user_data = base_url + "user-details.php?id=";
    public static final String neighbours_data = base_url + "user-by-apartment.php?aprt_id=";
    public static final String update_user_api = base_url + "update-user-details.php";
    public static final String user_fb_register = base_url + "fb-register.php";
    public static final String user_detail_from_user_id=base_url+"user-fb-details.php?id=";
    public static final String fb_user_details_reg=base_url+"fb-user-complete-register.php";
    public static final String get_UID_from_authid=base_url+"auth-to-id.php?auth_id=";
    /**
     * Same script path that RetrofitInterface2 posts a visitor reply to.
     */
    public static final String send_visitor_response=base_url+"visitor-response.php";
    public static final String get_members=base_url+"get-members.php?user_id=";
    public static final String add_members=base_url+"add-member.php";
    public static final String delete_members=base_url+"delete-member.php";
    public static final String update_members=base_url+"update-member.php";
    public static final String my_visitors=base_url+"visitor-by-user.php?user_id=";
    public static final String user_notices=base_url+"notices.php?userid=";
    public static final String user_dashboard_data=base_url+"dashboard.php?id=";
    public static final String user_bills=base_url+"user-bills.php?id=";
    public static final String society_events=base_url+"events.php";
    public static final String get_tickets=base_url+"ticket-details.php?id=";
    public static final String send_mail_for_otp=base_url+"send-otp.php?email=";
    //***********************************All Api's**************************

    public static final String no_user_pic = base_url + "user2.jpg";



}
