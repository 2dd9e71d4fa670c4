/*
 * Groups the app's shared constants into nested holder classes: a storage folder path, action
 * names, numeric result codes, preference keys and extra keys. Each value is static and set once,
 * so other classes only read them.
 */
package com.quaterel.apps.clinicservice.constant;

import android.os.Environment;

/**
 * base constant class
 */
public class Constant {

    /**
     * Built once when the class loads, from the external storage root plus a ClinicService folder;
     * the trailing slash lets a file name be appended directly.
     */
    public static final String IMAGE_OUT_PUT_NAME =
            Environment.getExternalStorageDirectory() + "/ClinicService/";

    public static final class ACTION {
        /** 另一个设备已登录 */
        public static final String CONNECTION_CONFLICT = "COM.QUATEREL.APPS.CLINICSERVICE.CONNECTION_CONFLICT";
        public static final String CURRENT_ACCOUNT_REMOVED = "COM.QUATEREL.APPS.CLINICSERVICE.CURRENT_ACCOUNT_REMOVED";
        public static final String NEW_APPOINTMENT = "COM.QUATEREL.APPS.CLINICSERVICE.NEW_APPOINTMENT";
        public static final String USER_UPDATE = "COM.QUATEREL.APPS.CLINICSERVICE.USERUPDATE";
    }

    /**
     * Numeric result codes from 0 to 6; each value is distinct, so a code maps back to exactly one
     * name.
     */
    public static final class Code {
        public static final int ERROR = 0;
        public static final int SUCCESS = 1;
        public static final int NO_DATA = 2;
        public static final int EX_PARAM = 3;
        public static final int NO_AUTH = 4;
        public static final int RETRY_ERROR = 5;
        public static final int REQUEST_ERROR = 6;
    }

    public static final class Preference {
        public static final String USER = "user";
        public static final String USER_NAME = "userName";
        public static final String HAS_MESSAGE = "hasMessage";
        public static final String HAS_APPOINTMENT = "hasAppointment";
        public static final String PASSWORD = "password";
    }

    public static final class INTENT {
        public static final String NEW_APPOINTMENT = "newAppointment";
        public static final String CONFIRM_RESULT = "confirmResult";
        public static final String SEARCH_RESULT_BEAN = "SearchResultBean";
        public static final String PUSH_BEAN = "pushBean";
        /**
         * Among these keys, CONFIRM_RESULT is read by AppointmentListFragment, which falls back to
         * 2 when it is absent.
         */
        public static final String CHANGE_FLAG = "changeFlag";
        public static final String SEARCH_RESULT = "searchResult";
        public static final String ADD_USER = "addUser";
    }


}
