/*
 * Registers this device with JPush under an alias or a set of tags. Both calls return at once.
 * JPush later reports the outcome to a callback, which only logs the response code, alias and tags
 * and passes nothing back to the caller.
 */
package com.quaterel.apps.clinicservice.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.quaterel.apps.clinicservice.utils.Logger;

import java.util.Set;

public class JpushUtil {

	public static void setJPushAlias(Context ctx, String jpushAlias) {
		//设置别名
		System.out.println("设置别名");
		// A non-success responseCode is only logged here, so any retry must be done by the caller.
		JPushInterface.setAlias(ctx, jpushAlias, new TagAliasCallback() {
			
			@Override
			public void gotResult(int responseCode, String alias, Set<String> tags) {
				Logger.e("JPush", "注册别名 responseCode = " + responseCode);
				System.out.println("JPush 注册别名: responseCode = " + responseCode
						+ " ,alias = " + alias +" ,tags = " + tags);
			}
		});
	}
	
	
	public static void setJPushTags(Context ctx, Set<String> jpushTags) {
		//设置标签
		System.out.println("设置标签");
		// Each call passes the whole tag set given, not one tag added to an existing set.
		JPushInterface.setTags(ctx, jpushTags, new TagAliasCallback() {
			
			@Override
			public void gotResult(int responseCode, String alias, Set<String> tags) {
				Logger.e("JPush", "设置标签 responseCode = " + responseCode);
				System.out.println("JPush 注册标签: responseCode = " + responseCode
						+ " ,alias = " + alias +" ,tags = " + tags);
			}
		});
	}
	
	
}
