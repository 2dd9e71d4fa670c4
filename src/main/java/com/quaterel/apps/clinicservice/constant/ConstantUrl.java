/*
 * Builds the app's server endpoint strings from one chosen root address and hands them out through
 * a lazily created single instance. Callers fill the %1$s-style slots with String.format.
 */
package com.quaterel.apps.clinicservice.constant;

/**
 * constant url
 */
public class ConstantUrl {

    public static ConstantUrl url = null;

    public static final String CHINA_SERVER_URL_ROOT = "https://cn.api.example";
    public static final String SINGAPORE_SERVER_URL_ROOT = "https://sg.api.example";

    /**
     * Read only when an instance is constructed, because each instance field copies its value
     * then. Changing it after getInstance has built the instance leaves the URLs unchanged until
     * url is reset to null.
     */
    public static String BASE_SERVER = CHINA_SERVER_URL_ROOT;

    public String BASE_URL = BASE_SERVER + "/api/v2/clinic/";
    public String LOGIN = BASE_URL + "login";
    public String USER_SEARCH = BASE_URL +  "customers/search";
    public String USER_REGISTER = BASE_URL +  "customers/regist";
    public String QRCODE_VALIDATION = BASE_URL + "%1$s/registers/%2$s/treatscans";
    public String CLINIC_APPOINTMENT_LIST = BASE_URL +  "%1$s/registers";
    public String DORTOR_SCHEDULES = BASE_URL + "%1$s/dortorschedules";
    public String USER_UPDATE = BASE_URL + "%1$s/users/%2$s";
    public String CHANGE_PASSWORD = BASE_URL + "%1$s/users/%2$s/uppass";
    public String VERIFICATION_CODE = BASE_URL + "users/code";
    public String FIND_PASSWORD = BASE_URL + "users/findpass";
    /**
     * Positional slots: formatting with "12" and "34" gives BASE_URL followed by
     * 12/registers/34/confirm.
     */
    public String CONFIRM_APPOINTMENT = BASE_URL + "%1$s/registers/%2$s/confirm";

    public String EMINFO_URL = BASE_SERVER + "/api/ins/user/getEmInfos.html";
    public String SCHEDULE_TOGGLE = BASE_SERVER + "/api/v2/backs/clinic/%1$s/doctors/%2$s/schedules/%3$s/%4$s";
    public String SCHEDULE_CONFIGURE = BASE_SERVER + "/api/v2/backs/clinic/%1$s/schedules/configure";
    public String SCHEDULE_GENERATE = BASE_SERVER + "/api/v2/backs/clinic/%1$s/schedules/generate";

    private ConstantUrl() {
    }

    public static ConstantUrl getInstance() {
        if (url == null) {
            url = new ConstantUrl();
        }
        return url;
    }
}
