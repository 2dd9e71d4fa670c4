/*
 * Keeps process-wide state in static fields: the application instance, the chat SDK helper, the
 * cached user, pending push info, a main activity reference and a string-keyed map. onCreate
 * stores the instance first and then starts crash handling, crash reporting, push, image loading
 * and the chat SDK. getUserBean rebuilds the user from preferences whenever the static copy is
 * null. It relies on the instance being set in onCreate. Chat account data, contacts and logout
 * are all delegated to hxSDKHelper.
 */
package com.quaterel.apps.clinicservice;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.easemob.EMCallBack;
import com.quaterel.apps.clinicservice.activity.MainActivity;
import com.quaterel.apps.clinicservice.bean.AppointmentPushBean;
import com.quaterel.apps.clinicservice.bean.EmInfoBean;
import com.quaterel.apps.clinicservice.bean.UserBean;
import com.quaterel.apps.clinicservice.constant.Constant;
import com.quaterel.apps.clinicservice.easemob.chatui.DemoHXSDKHelper;
import com.quaterel.apps.clinicservice.easemob.chatui.domain.User;
import com.quaterel.apps.clinicservice.utils.CrashHandler;
import com.quaterel.apps.clinicservice.utils.ImageLoaderUtil;
import com.quaterel.apps.clinicservice.utils.Logger;
import com.quaterel.apps.clinicservice.utils.PreferenceUitl;
import com.quaterel.apps.clinicservice.utils.SerializeUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Map;

public class ClinicServiceApplication extends Application {

	private static final String TAG = ClinicServiceApplication.class.getName();

	private static ClinicServiceApplication application;

	public static String currentUserNick = "";


	/**
	 * Created when the class loads, but usable only after onInit succeeds in onCreate.
	 */
	public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();

	private static UserBean userBean = null;  //用户对象
	public static AppointmentPushBean pushBean = null; //预约推送信息
	public static MainActivity mainActivity = null; //主界面

	public static Map<String,EmInfoBean> emMap = new HashMap<>();

	/**
	 * An instance field, not static, so callers read it through getApplication().
	 */
	private boolean isInternational = false; //是否国际化

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before any other setup, so static helpers calling getApplication() never see null
		// once startup has begun.
		application = this;
		/** 初始化异常捕获机制 **/
		CrashHandler.getInstance().init(this);

		CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
		JPushInterface.init(this);// jpush初始化;
		ImageLoaderUtil.initImageLoder(this);//图片加载器;

        // 初始化环信SDK,如果返回值不是true，则表示环信初始化失败
        if (!hxSDKHelper.onInit(this)) {
            Logger.e(TAG, "环信初始化失败");
        }

	}

	public static ClinicServiceApplication getApplication(){
		return application;
	}


	public static UserBean getUserBean() {
		// The static copy is lost when the process is recreated. It is restored from the
		// serialized string saved under Constant.Preference.USER.
		if(userBean == null){//内存释放后 ，重新获取用户信息
			Logger.e(TAG, "application userBean null ......");
			String userStr = new PreferenceUitl(getApplication()).getString(Constant.Preference.USER);
			try {
				// If deserialization throws, the trace is printed and userBean stays null. The
				// caller gets null, and the next call tries again.
				userBean = (UserBean) SerializeUtils.deSerialization(userStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return userBean;
	}

	public static void setUserBean(UserBean user) {
		// Changes only the in-memory copy. Preferences are read again only while this is null.
		ClinicServiceApplication.userBean = user;
	}

	public Map<String, User> getContactList() {
		return hxSDKHelper.getContactList();
	}

	public void setContactList(Map<String, User> contactList) {
		hxSDKHelper.setContactList(contactList);
	}

	/**
	 * 获取环信用户名
	 */
	public String getUserName(){
		return hxSDKHelper.getHXId();
	}


	public String getPassword(){
        return hxSDKHelper.getPassword();
    }

	public void setUserName(String username){
        hxSDKHelper.setHXId(username);
    }

	public void setPassword(String pwd){
        hxSDKHelper.setPassword(pwd);
    }

    /**
	 * 退出登录
	 */
	public void logout(final EMCallBack emCallBack) {
        // The callback is handed straight to the helper, which reports the outcome of the logout.
        hxSDKHelper.logout(emCallBack);
    }

	public boolean isInternational() {
		return isInternational;
	}

	public void setIsInternational(boolean isInternational) {
		this.isInternational = isInternational;
	}
}
