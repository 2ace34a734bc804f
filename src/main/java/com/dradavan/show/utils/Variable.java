/*
 * Keeps login state and the current user in shared preferences, and one recording result in
 * memory. The token is stored as plain text under "token". The user object goes through Java
 * serialization and Base64 into a string under "user", and getUserInfo reverses that. isLogin
 * counts any non-empty stored token as logged in.
 */
package com.dradavan.show.utils;

import android.text.TextUtils;

import com.convenitent.framework.code.BASE64Decoder;
import com.convenitent.framework.code.BASE64Encoder;
import com.convenitent.framework.utils.SharedPreferenceUtils;
import com.dradavan.show.App;
import com.dradavan.show.bean.RecordResult;
import com.dradavan.show.bean.UserBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class Variable {

	private static final String PARAM_USER = "user";
	private static final String TOKEN = "token";
	
	private static Variable mVariable;
	
	public static Variable getInstance() {
		if (mVariable == null) {
			mVariable = new Variable();
		}
		return mVariable;
	}
	
	/**
	 * A null or empty token is not written and the method returns false, so any token stored
	 * earlier stays in place.
	 */
	public boolean saveToken(String token) {
		boolean isSave = false;
		if (!TextUtils.isEmpty(token)) {
			isSave = true;
			SharedPreferenceUtils.$put(App.getAppContext().getApplicationContext(), TOKEN, token);
		}
		return isSave;
	}
	
	/**
	 * Returns false for null, or when serializing fails. For instance, NotSerializableException is
	 * thrown if UserBean or one of its fields is not Serializable, and the stored entry is then
	 * left unchanged.
	 */
	public boolean saveUserInfo(UserBean userBean) {
		boolean isSave = userBean != null;
		if (isSave) {
			try {
				String userStr = translateUserInfoTOString(userBean);
				SharedPreferenceUtils.$put(App.getAppContext().getApplicationContext(), PARAM_USER, userStr);
			} catch (IOException e) {
				e.printStackTrace();
				isSave = false;
			}
		}
		return isSave;
	}

	public String translateUserInfoTOString(UserBean userInfoBean) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();  
		ObjectOutputStream oos = new ObjectOutputStream(baos); 
		oos.writeObject(userInfoBean);  
		return new BASE64Encoder().encode(baos.toByteArray());
	}
	
	/**
	 * A null input, meaning nothing was stored, gives null. Bad Base64 or a changed class shape
	 * surfaces as the declared exceptions.
	 */
	public UserBean translateStringTOUserInfo(String userInfo) throws IOException, ClassNotFoundException {
		if (userInfo == null) {
			return null;
		}
		byte[] base64Bytes = new BASE64Decoder().decodeBuffer(userInfo);
		ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);  
		ObjectInputStream ois = new ObjectInputStream(bais);
		return (UserBean) ois.readObject();
	}
	
	public void clearUserData() {
		SharedPreferenceUtils.$clear(App.getAppContext().getApplicationContext());
	}
	
	public String getToken() {
		return SharedPreferenceUtils.$get(App.getAppContext().getApplicationContext(), TOKEN, "");
	}
	
	/**
	 * Returns null both when no user was saved and when decoding fails. The exceptions are
	 * printed, not passed on.
	 */
	public UserBean getUserInfo() {
		UserBean userInfoBean= null;
		String userInfo = SharedPreferenceUtils.$get(App.getAppContext().getApplicationContext(), PARAM_USER, null);
		try {
			userInfoBean = translateStringTOUserInfo(userInfo);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return userInfoBean;
	}

	public boolean isLogin() {
		return !TextUtils.isEmpty(getToken());
	}
	
	
	/**
	 * Held only in memory in a static field: it is null until set, shared by all callers, and gone
	 * when the process ends.
	 */
	private static RecordResult sRecordResult;
	
	public static RecordResult getRecordResult() {
		return sRecordResult;
	}

	public static void setRecordResult(RecordResult recordResult) {
		sRecordResult = recordResult;
	}
	
}
