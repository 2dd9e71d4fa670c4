/*
 * Wraps the clinic service's REST endpoints in one shared object. Each public method packs its
 * arguments into RequestParams or formats them into a URL template from ConstantUrl, sends the
 * request through HttpEngine, and decodes the reply body into a response bean. A body status of 0
 * counts as success, and the parsed bean reaches the caller's HttpResponseListener.onSuccess. Any
 * other status, or a transport failure, reaches onFailure with a message. Many methods show an
 * AlertUtil loading dialog before sending and dismiss it when the reply arrives. Every request
 * uses the static context set by getInstance, and login and userUpdate also write the user into
 * preferences.
 */
package com.quaterel.apps.clinicservice.http;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quaterel.apps.clinicservice.ClinicServiceApplication;
import com.quaterel.apps.clinicservice.R;
import com.quaterel.apps.clinicservice.bean.EmInfoBean;
import com.quaterel.apps.clinicservice.bean.ScheduleBean;
import com.quaterel.apps.clinicservice.bean.UserBean;
import com.quaterel.apps.clinicservice.constant.Constant;
import com.quaterel.apps.clinicservice.constant.ConstantUrl;
import com.quaterel.apps.clinicservice.listener.HttpResponseListener;
import com.quaterel.apps.clinicservice.response.AppointmentListResponse;
import com.quaterel.apps.clinicservice.response.AppointmentPushResponse;
import com.quaterel.apps.clinicservice.response.BaseResponse;
import com.quaterel.apps.clinicservice.response.DoctorScheduleListResponse;
import com.quaterel.apps.clinicservice.response.LoginResponse;
import com.quaterel.apps.clinicservice.response.ScheduleConfigureResponse;
import com.quaterel.apps.clinicservice.response.SearchResultListResponse;
import com.quaterel.apps.clinicservice.response.StringResponse;
import com.quaterel.apps.clinicservice.response.UserRegisterResultResponse;
import com.quaterel.apps.clinicservice.utils.AlertUtil;
import com.quaterel.apps.clinicservice.utils.Logger;
import com.quaterel.apps.clinicservice.utils.PreferenceUitl;
import com.quaterel.apps.clinicservice.utils.SHAUtils;
import com.quaterel.apps.clinicservice.utils.SerializeUtils;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {
    private static final String TAG = HttpUtil.class.getName();

    /**
     * Single shared instance, created lazily on the first getInstance call and then reused.
     */
    private static HttpUtil httpUtil = null;
    /**
     * Preference store built from the context given when the instance was first created; later
     * getInstance calls do not rebuild it.
     */
    private PreferenceUitl preference;
    /**
     * Static so that the static dortorSchedules can reach it. Every getInstance call overwrites
     * it, so requests run with the most recently passed context, which may differ from the one
     * preference was built with.
     */
    private static Context ctx;

    /**
     * Returns the shared instance after replacing the stored context with the given one. Call this
     * before any request method, including the static dortorSchedules, which otherwise sees
     * whatever context was stored last.
     */
    public static HttpUtil getInstance(Context context) {
        ctx = context;
        if (null == httpUtil) {
            httpUtil = new HttpUtil(ctx);
        }
        return httpUtil;
    }

    private HttpUtil(Context ctx) {
        preference = new PreferenceUitl(ctx);
    }

    /**
     * Common transport-failure path: it closes any loading dialog, logs the error, and then passes
     * the HTTP status code and the throwable's message to the listener. login also routes here,
     * although it opens no dialog itself.
     */
    private void requestFailure(int statusCode, Throwable throwable, final HttpResponseListener responseListener) {
        AlertUtil.dismiss();
        Logger.e(TAG, "onFailure = " + throwable.getMessage());
        responseListener.onFailure(statusCode, throwable.getMessage());
    }

    public void login(final String userName, final String password, final HttpResponseListener responseListener) {
        try {
            // Only the SHA-256 form from SHAUtils is sent as pass. If the digest algorithm is
            // unavailable, the catch below shows a fixed error message and no request is sent, so
            // the listener gets no callback.
            String newPassword = SHAUtils.eccryptSHA256(password);

            RequestParams params = new RequestParams();
            params.put("name", userName);
            params.put("pass", newPassword);

            HttpEngine.post(ctx, ConstantUrl.getInstance().LOGIN, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // new String decodes the body with the platform default charset; every handler
                    // below decodes the body the same way.
                    String result = new String(responseBody);
                    Logger.e(TAG, "login: " + result);
                    LoginResponse loginResponse = JSON.parseObject(result, LoginResponse.class);
                    // Status 0 is the server's success code. Anything else forwards the server msg
                    // together with the HTTP status, which is a 2xx value because this callback
                    // runs only for successful HTTP replies.
                    if (loginResponse.getStatus() == 0) {
                        try {
                            // Caches the user in three places: the nickname and the bean on
                            // ClinicServiceApplication, and a serialized bean plus the login
                            // credentials in preferences. The stored password is the raw argument,
                            // not the hash that was sent.
                            UserBean userBean = loginResponse.getData();
                            ClinicServiceApplication.currentUserNick = userBean.getName();
                            String userStr = SerializeUtils.serialize(userBean);
                            preference.putStringAndCommit(Constant.Preference.USER, userStr);
                            preference.putStringAndCommit(Constant.Preference.USER_NAME, userName);
                            preference.putStringAndCommit(Constant.Preference.PASSWORD, password);
                            ClinicServiceApplication.setUserBean(userBean);
                            responseListener.onSuccess(loginResponse);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A rejected login shows no alert here, unlike userSearch; presenting the
                        // message is left to the listener.
                        responseListener.onFailure(statusCode, loginResponse.getMsg());
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    requestFailure(statusCode, error, responseListener);
                }
            });
        } catch (NoSuchAlgorithmException e) {
            AlertUtil.showErrorMessage(ctx, "密码加密错误");
            e.printStackTrace();
        }
    }

    /**
     * Searches a clinic's users by the free text in words, sent as a GET with search and clinic
     * parameters. On a non-zero status the message is both shown as an alert and passed to the
     * listener, so callers need not show it again.
     */
    public void userSearch(String words, String clinicId, final HttpResponseListener responseListener) {
        RequestParams params = new RequestParams();
        params.put("search", words);
        params.put("clinic", clinicId);

        AlertUtil.showLoadingMessage(ctx, ctx.getString(R.string.searching));
        HttpEngine.get(ctx, ConstantUrl.getInstance().USER_SEARCH, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The dialog is dismissed before parsing, so it is already closed if a later step
                // throws.
                AlertUtil.dismiss();
                String result = new String(responseBody);
                Logger.e(TAG, "userSearch: " + result);
                SearchResultListResponse searchResponse = JSON.parseObject(result, SearchResultListResponse.class);
                if (searchResponse.getStatus() == 0) {
                    responseListener.onSuccess(searchResponse);
                } else {
                    AlertUtil.showErrorMessage(ctx, searchResponse.getMsg());
                    responseListener.onFailure(statusCode, searchResponse.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                requestFailure(statusCode, error, responseListener);
            }
        });
    }

    /**
     * Registers a patient in a clinic with a POST. The head image travels as a base64 string under
     * the headPicUrl key. scheduleId is added only when a schedule bean is given, so passing null
     * sends no scheduleId at all.
     */
    public void clinicUserRegister(@NonNull String name, @NonNull String phone, @NonNull int gender, @NonNull String birthday, @NonNull String clinicId, String headBase64, String address, String remark, ScheduleBean bean, final HttpResponseListener responseListener) {
        RequestParams params = new RequestParams();
        params.put("name", name);
        params.put("phone", phone);
        params.put("gender", gender);
        params.put("birthday", birthday);
        params.put("clinic", clinicId);
        params.put("headPicUrl", headBase64);
        params.put("address", address);
        params.put("remark", remark);
        if(bean != null) {
            params.put("scheduleId", bean.getId());
        }
        AlertUtil.showLoadingMessage(ctx, ctx.getString(R.string.registering));
        HttpEngine.post(ctx, ConstantUrl.getInstance().USER_REGISTER, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AlertUtil.dismiss();
                String result = new String(responseBody);
                Logger.e(TAG, "clinicUserRegister: " + result);
                UserRegisterResultResponse registerResultResponse = JSON.parseObject(result, UserRegisterResultResponse.class);
                if (registerResultResponse.getStatus() == 0) {
                    responseListener.onSuccess(registerResultResponse);
                } else {
                    AlertUtil.showErrorMessage(ctx, registerResultResponse.getMsg());
                    responseListener.onFailure(statusCode, registerResultResponse.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                requestFailure(statusCode, error, responseListener);
            }
        });
    }

    /**
     * Both ids fill the URL template in the order clinicId, registerId and are also sent again as
     * form parameters. The reply is parsed as an AppointmentPushResponse.
     */
    public void qrCodeValidation(@NonNull String clinicId, @NonNull String registerId, final HttpResponseListener responseListener) {
        RequestParams params = new RequestParams();
        params.put("clinicId", clinicId);
        params.put("registerId", registerId);

        String url = String.format(ConstantUrl.getInstance().QRCODE_VALIDATION, clinicId, registerId);
        AlertUtil.showLoadingMessage(ctx, ctx.getString(R.string.qrcode_validation));
        HttpEngine.post(ctx, url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AlertUtil.dismiss();
                String result = new String(responseBody);
                Logger.e(TAG, "qrCodeValidation: " + result);
                AppointmentPushResponse pushResponse = JSON.parseObject(result, AppointmentPushResponse.class);
                if (pushResponse.getStatus() == 0) {
                    responseListener.onSuccess(pushResponse);
                } else {
                    AlertUtil.showErrorMessage(ctx, pushResponse.getMsg());
                    responseListener.onFailure(statusCode, pushResponse.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                requestFailure(statusCode, error, responseListener);
            }
        });
    }

    /**
     * Fetches one page of a clinic's appointments, filtered by confirmResult. It goes through
     * HttpEngine.syncGet rather than get and shows no loading dialog. Its failure handler logs and
     * forwards directly instead of calling requestFailure, so no dismiss happens on either path.
     */
    public void clinicAppointmentList(@NonNull String clinicId, @NonNull int currentPage, @NonNull int confirmResult, final HttpResponseListener responseListener) {
        RequestParams params = new RequestParams();
        params.put("clinicId", clinicId);
        params.put("currentPage", currentPage);
        params.put("confirmResult", confirmResult);

        // The template takes only clinicId. clinicId is also repeated as a query parameter
        // alongside the page number and the filter.
        String url = String.format(ConstantUrl.getInstance().CLINIC_APPOINTMENT_LIST, clinicId);
        HttpEngine.syncGet(ctx, url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                Logger.e(TAG, "clinicAppointmentList: " + result);
                AppointmentListResponse appointmentListResponse = JSON.parseObject(result, AppointmentListResponse.class);
                if (appointmentListResponse.getStatus() == 0) {
                    responseListener.onSuccess(appointmentListResponse);
                } else {
                    responseListener.onFailure(statusCode, appointmentListResponse.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Logger.e(TAG, "onFailure = " + error.getMessage());
                responseListener.onFailure(statusCode, error.getMessage());
            }
        });
    }

    /**
     * Static, so it uses the static ctx left by the last getInstance call, and that call must have
     * happened first. Requests a clinic's doctor schedules for one date, passed through as given,
     * without a loading dialog or an error alert.
     */
    public static void dortorSchedules(@NonNull String clinicId, @NonNull String date, final HttpResponseListener responseListener) {
        RequestParams params = new RequestParams();
        params.put("clinicId", clinicId);
        params.put("date", date);

        String url = String.format(ConstantUrl.getInstance().DORTOR_SCHEDULES, clinicId);
        HttpEngine.get(ctx, url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                Logger.e(TAG, "dortorSchedules: " + result);
                DoctorScheduleListResponse doctorScheduleListResponse = JSON.parseObject(result, DoctorScheduleListResponse.class);
                if (doctorScheduleListResponse.getStatus() == 0) {
                    responseListener.onSuccess(doctorScheduleListResponse);
                } else {
                    responseListener.onFailure(statusCode, doctorScheduleListResponse.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Logger.e(TAG, "onFailure = " + error.getMessage());
                responseListener.onFailure(statusCode, error.getMessage());
            }
        });
    }

    /**
     * Updates a user's profile: the clinic and user ids fill the URL template, while name, gender,
     * phone number and photo URL are form fields. The reply reuses LoginResponse, and on success
     * the returned bean replaces the serialized copy under Constant.Preference.USER. The nickname
     * and bean held on ClinicServiceApplication are not touched here.
     */
    public void userUpdate(@NonNull String clinicId, @NonNull String userId, @NonNull String name, @NonNull int gender, String phoneNumber, String photoUrl, final HttpResponseListener responseListener) {
        RequestParams params = new RequestParams();
        params.put("name", name);
        params.put("gender", gender);
        params.put("phoneNumber", phoneNumber);
        params.put("photoUrl", photoUrl);

        String url = String.format(ConstantUrl.getInstance().USER_UPDATE, clinicId, userId);
        AlertUtil.showLoadingMessage(ctx, ctx.getString(R.string.updating));
        HttpEngine.post(ctx, url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AlertUtil.dismiss();
                String result = new String(responseBody);
                Logger.e(TAG, "userUpdate: " + result);
                LoginResponse loginResponse = JSON.parseObject(result, LoginResponse.class);
                if (loginResponse.getStatus() == 0) {
                    try {
                        UserBean userBean = loginResponse.getData();
                        String userStr = SerializeUtils.serialize(userBean);
                        preference.putStringAndCommit(Constant.Preference.USER, userStr);
                        responseListener.onSuccess(loginResponse);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    AlertUtil.showErrorMessage(ctx, loginResponse.getMsg());
                    responseListener.onFailure(statusCode, loginResponse.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                requestFailure(statusCode, error, responseListener);
            }
        });
    }


    /**
     * Both passwords are sent exactly as passed, with no hashing in this method, whereas login
     * hashes with SHA-256 before sending. The clinic and user ids go only into the URL.
     */
    public void changePassword(@NonNull String clinicId, @NonNull String userId, @NonNull String oldPwd, @NonNull String newPwd, final HttpResponseListener responseListener) {
        RequestParams params = new RequestParams();
        params.put("pass", oldPwd);
        params.put("newPass", newPwd);

        String url = String.format(ConstantUrl.getInstance().CHANGE_PASSWORD, clinicId, userId);
        AlertUtil.showLoadingMessage(ctx, ctx.getString(R.string.updating));
        HttpEngine.post(ctx, url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AlertUtil.dismiss();
                String result = new String(responseBody);
                Logger.e(TAG, "changePassword: " + result);
                StringResponse stringResponse = JSON.parseObject(result, StringResponse.class);
                if (stringResponse.getStatus() == 0) {
                    responseListener.onSuccess(stringResponse);
                } else {
                    AlertUtil.showErrorMessage(ctx, stringResponse.getMsg());
                    responseListener.onFailure(statusCode, stringResponse.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                requestFailure(statusCode, error, responseListener);
            }
        });
    }

    /**
     * Asks the server to send a code to a phone number. The body is never read: an HTTP status of
     * exactly 200 counts as success and onSuccess receives null, so listeners must accept a null
     * response. Any other 2xx status yields the localized get_code_failure message.
     */
    public void verificationCode(@NonNull String phone, final HttpResponseListener responseListener) {
        RequestParams params = new RequestParams();
        params.put("phone", phone);

        AlertUtil.showLoadingMessage(ctx, ctx.getString(R.string.get_verification_code));
        HttpEngine.get(ctx, ConstantUrl.getInstance().VERIFICATION_CODE, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AlertUtil.dismiss();

                if (statusCode == 200) {
                    responseListener.onSuccess(null);
                } else {
                    responseListener.onFailure(statusCode, ctx.getString(R.string.get_code_failure));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                requestFailure(statusCode, error, responseListener);
            }
        });
    }

    /**
     * Resets a password using the phone number and a code. As in changePassword, the new password
     * is sent as passed, without hashing. A non-zero status is shown as an alert and also passed
     * to the listener.
     */
    public void findPassword(String phoneNumber, String code, String password, final HttpResponseListener responseListener) {
        RequestParams params = new RequestParams();
        params.put("phoneNumber", phoneNumber);
        params.put("code", code);
        params.put("pass", password);

        AlertUtil.showLoadingMessage(ctx, ctx.getString(R.string.finding));
        HttpEngine.post(ctx, ConstantUrl.getInstance().FIND_PASSWORD, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AlertUtil.dismiss();
                String result = new String(responseBody);
                Logger.e(TAG, "findPassword: " + result);
                StringResponse stringResponse = JSON.parseObject(result, StringResponse.class);
                if (stringResponse.getStatus() == 0) {
                    responseListener.onSuccess(stringResponse);
                } else {
                    AlertUtil.showErrorMessage(ctx, stringResponse.getMsg());
                    responseListener.onFailure(statusCode, stringResponse.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                requestFailure(statusCode, error, responseListener);
            }
        });
    }

    /**
     * Records a confirmation decision for one registration. clinicId and registerId fill the URL
     * and are also sent as form fields, together with confirmResult and confirmUser. Unlike most
     * methods here, a non-zero status is only forwarded to the listener and no alert is shown.
     */
    public void confirmAppointment(@NonNull String clinicId, @NonNull String registerId, @NonNull int confirmResult, @NonNull String confirmUser, final HttpResponseListener responseListener) {
        RequestParams params = new RequestParams();
        params.put("clinicId", clinicId);
        params.put("registerId", registerId);
        params.put("confirmResult", confirmResult);
        params.put("confirmUser", confirmUser);

        String url = String.format(ConstantUrl.getInstance().CONFIRM_APPOINTMENT, clinicId, registerId);
        AlertUtil.showLoadingMessage(ctx, ctx.getString(R.string.commit));
        HttpEngine.post(ctx, url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AlertUtil.dismiss();
                String result = new String(responseBody);
                Logger.e(TAG, "confirmAppointment: " + result);
                StringResponse stringResponse = JSON.parseObject(result, StringResponse.class);
                if (stringResponse.getStatus() == 0) {
                    responseListener.onSuccess(stringResponse);
                } else {
                    responseListener.onFailure(statusCode, stringResponse.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                requestFailure(statusCode, error, responseListener);
            }
        });
    }

    /**
     * Looks up info for the names sent as serviceEmNames and caches it in
     * ClinicServiceApplication.emMap instead of returning it. onSuccess therefore receives null,
     * and callers read the map afterwards. Sent through HttpEngine.syncPost with no loading
     * dialog.
     */
    public void emUserInfo(String emName, final HttpResponseListener responseListener) {
        RequestParams params = new RequestParams();
        params.put("serviceEmNames", emName);

        HttpEngine.syncPost(ctx, ConstantUrl.getInstance().EMINFO_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                Logger.e(TAG, "emUserInfo: " + result);
                try {
                    // Parsed with org.json rather than fastjson so that the keys of data can be
                    // walked one by one. optInt yields 0 when status is missing, so a body without
                    // a status field is handled like a success.
                    JSONObject response = new JSONObject(result);
                    if (response.optInt("status") == 0) {
                        JSONObject dataObj = response.optJSONObject("data");
                        if (dataObj != null) {
                            // Each key of data maps to one object. Every object is re-parsed with
                            // fastjson into an EmInfoBean and stored under the same key, replacing
                            // any earlier entry. For example, a data object with keys a and b adds
                            // or overwrites the entries a and b and leaves all other entries in
                            // the map unchanged.
                            Iterator<String> it = dataObj.keys();
                            while (it.hasNext()) {
                                String key = it.next();
                                JSONObject obj = dataObj.optJSONObject(key);
                                EmInfoBean infoBean = JSON.parseObject(obj.toString(), EmInfoBean.class);
                                Logger.e(TAG, infoBean.toString());
                                ClinicServiceApplication.emMap.put(key, infoBean);
                            }
                            responseListener.onSuccess(null);
                        } else {
                            // A success status with no data object is reported as a failure,
                            // passing the body status (0 on this path) rather than the HTTP code,
                            // with a fixed message.
                            responseListener.onFailure(response.optInt("status"), "没有数据");
                        }
                    } else {
                        // Here the failure code is the body status, not the HTTP status; the
                        // parse-error path below uses the HTTP status instead.
                        responseListener.onFailure(response.optInt("status"), response.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not valid JSON is reported with the HTTP status and the
                    // parser's message.
                    responseListener.onFailure(statusCode, e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                responseListener.onFailure(statusCode, error.getMessage());
            }
        });
    }

    /**
     * Sends the same request and does the same emMap caching as emUserInfo, but through
     * HttpEngine.post instead of syncPost. The reply handling is identical, including the null
     * passed to onSuccess, so keep the two handlers in step when changing the parsing.
     */
    public void emUserInfoAsync(String emName, final HttpResponseListener responseListener) {
        RequestParams params = new RequestParams();
        params.put("serviceEmNames", emName);

        HttpEngine.post(ctx, ConstantUrl.getInstance().EMINFO_URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String result = new String(responseBody);
                    JSONObject response = new JSONObject(result);
                    // Logs under the emUserInfo label, so log lines from the two methods look the
                    // same.
                    Logger.e(TAG, "emUserInfo: " + result);
                    if (response.optInt("status") == 0) {
                        JSONObject dataObj = response.optJSONObject("data");
                        if (dataObj != null) {
                            Iterator<String> it = dataObj.keys();
                            while (it.hasNext()) {
                                String key = it.next();
                                JSONObject obj = dataObj.optJSONObject(key);
                                EmInfoBean infoBean = JSON.parseObject(obj.toString(), EmInfoBean.class);
                                Logger.e(TAG, infoBean.toString());
                                ClinicServiceApplication.emMap.put(key, infoBean);
                            }
                            responseListener.onSuccess(null);
                        } else {
                            responseListener.onFailure(response.optInt("status"), "没有数据");
                        }
                    } else {
                        responseListener.onFailure(response.optInt("status"), response.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    responseListener.onFailure(statusCode, e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                responseListener.onFailure(statusCode, error.getMessage());
            }
        });
    }

    /**
     * Sets a schedule's status with a POST that carries no body parameters. clinicId, doctorId,
     * scheduleId and status all fill the URL template, in that order. A non-zero reply status
     * reaches only the listener, without an alert.
     */
    public void scheduleToggle(@NonNull String clinicId, @NonNull String doctorId, @NonNull String scheduleId, @NonNull String status, final HttpResponseListener responseListener) {
        String url = String.format(ConstantUrl.getInstance().SCHEDULE_TOGGLE, clinicId, doctorId, scheduleId, status);
        AlertUtil.showLoadingMessage(ctx, ctx.getString(R.string.commit));
        HttpEngine.post(ctx, url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AlertUtil.dismiss();
                String result = new String(responseBody);
                Logger.e(TAG, "scheduleToggle: " + result);
                StringResponse stringResponse = JSON.parseObject(result, StringResponse.class);
                if (stringResponse.getStatus() == 0) {
                    responseListener.onSuccess(stringResponse);
                } else {
                    responseListener.onFailure(statusCode, stringResponse.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                requestFailure(statusCode, error, responseListener);
            }
        });
    }

    /**
     * Loads a clinic's schedule settings. The status is read first with org.json, so a failure
     * body is answered with its msg without being mapped to ScheduleConfigureResponse. Only then
     * is the bean built with fastjson, and the bean's own status decides the callback. Both
     * failure branches pass the HTTP status code.
     */
    public void getscheduleConfigure(@NonNull String clinicId, final HttpResponseListener responseListener) {
        String url = String.format(ConstantUrl.getInstance().SCHEDULE_CONFIGURE, clinicId);
        AlertUtil.showLoadingMessage(ctx, ctx.getString(R.string.loading));
        HttpEngine.get(ctx, url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AlertUtil.dismiss();
                String result = new String(responseBody);
                Logger.e(TAG, "getscheduleConfigure: " + result);
                try {
                    JSONObject response = new JSONObject(result);
                    if(response.optInt("status") == 0) {
                        ScheduleConfigureResponse configureResponse = JSON.parseObject(result, ScheduleConfigureResponse.class);
                        if(configureResponse.getStatus() == 0) {
                            responseListener.onSuccess(configureResponse);
                        } else {
                            responseListener.onFailure(statusCode, configureResponse.getMsg());
                        }
                    } else {
                        responseListener.onFailure(statusCode, response.optString("msg"));
                    }

                } catch (JSONException e) {
                    // A body that is not valid JSON goes to the listener with the parser's
                    // message; the dialog was already dismissed above.
                    e.printStackTrace();
                    responseListener.onFailure(statusCode, e.getMessage());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                requestFailure(statusCode, error, responseListener);
            }
        });
    }

    /**
     * Saves a clinic's schedule settings with a POST to the same URL template that
     * getscheduleConfigure reads with GET. The four work-time strings are sent as given, and
     * scheduleInterval and autoGeneralSchedule as ints.
     */
    public void setscheduleConfigure(@NonNull String clinicId, String id, String workTimeAmBegin, String workTimeAmEnd, String workTimePmBegin, String workTimePmEnd, int scheduleInterval, int autoGeneralSchedule, final HttpResponseListener responseListener) {
        String url = String.format(ConstantUrl.getInstance().SCHEDULE_CONFIGURE, clinicId);
        RequestParams params = new RequestParams();
        // TextUtils.isEmpty is true for both null and "", so in either case the request carries no
        // id field at all.
        if(!TextUtils.isEmpty(id)) {
            params.put("id", id);
        }
        params.put("workTimeAmBegin", workTimeAmBegin);
        params.put("workTimeAmEnd", workTimeAmEnd);
        params.put("workTimePmBegin", workTimePmBegin);
        params.put("workTimePmEnd", workTimePmEnd);
        params.put("scheduleInterval", scheduleInterval);
        params.put("autoGeneralSchedule", autoGeneralSchedule);

        AlertUtil.showLoadingMessage(ctx, ctx.getString(R.string.loading));
        HttpEngine.post(ctx, url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AlertUtil.dismiss();
                String result = new String(responseBody);
                Logger.e(TAG, "setscheduleConfigure: " + result);
                // The reply is read only as a BaseResponse, so onSuccess gets just the status and
                // msg.
                BaseResponse baseResponse = JSON.parseObject(result, BaseResponse.class);
                if (baseResponse.getStatus() == 0) {
                    responseListener.onSuccess(baseResponse);
                } else {
                    responseListener.onFailure(statusCode, baseResponse.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                requestFailure(statusCode, error, responseListener);
            }
        });

    }

    /**
     * Sends a body-less POST to the SCHEDULE_GENERATE URL for one clinic. The reply is a
     * StringResponse, and a non-zero status goes to the listener without an alert.
     */
    public void scheduleGenerate(@NonNull String clinicId, final HttpResponseListener responseListener) {
        String url = String.format(ConstantUrl.getInstance().SCHEDULE_GENERATE, clinicId);
        AlertUtil.showLoadingMessage(ctx, ctx.getString(R.string.loading));
        HttpEngine.post(ctx, url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AlertUtil.dismiss();
                String result = new String(responseBody);
                Logger.e(TAG, "scheduleGenerate: " + result);
                StringResponse stringResponse = JSON.parseObject(result, StringResponse.class);
                if (stringResponse.getStatus() == 0) {
                    responseListener.onSuccess(stringResponse);
                } else {
                    responseListener.onFailure(statusCode, stringResponse.getMsg());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                requestFailure(statusCode, error, responseListener);
            }
        });
    }
}
