/*
 * Wraps one SharedPreferences file named "pref" with typed getters and setters for login data,
 * phone verification, data markers and notification settings. A single Editor is made in the
 * constructor and reused, and every setter commits right away, so each call is written
 * synchronously. Getters return a default when a key is missing, and the default differs by key:
 * null, false, true, "", " " or "-1". The activities each build their own instance over the same
 * file, so they share state only through these keys.
 */
package com.zentaria.hellobaby.setting;

import android.content.Context;
import android.content.SharedPreferences;

import com.zentaria.hellobaby.util.Log;

public class PreferencesManager {

	public static final String VIDEO_DIRECTORY = "hellobaby";
	
	private SharedPreferences pref = null;
	private SharedPreferences.Editor saver = null;

	// 로그인의 종류를 구분하는 값
	public final String login_state_PwId = "zentaria"; // 세이베베 회원 로그인
	public final String login_state_Phone = "invite"; // 초대 회원 로그인

	public PreferencesManager(Context context) {
		// Mode 0 is Context.MODE_PRIVATE.
		pref = context.getSharedPreferences("pref", 0);
		// This single editor is reused by every setter; each put is followed by commit, so no
		// change waits in the editor.
		saver = getPrefEditor();
	}

	private SharedPreferences.Editor getPrefEditor() {
		return pref.edit();
	}

	public void setNoticeAgain(boolean b) {
		saver.putBoolean("noticeAgain", b);
		saver.commit();
	}
	
	public boolean getNoticeAgain() {
		return pref.getBoolean("noticeAgain", false);
	}

	public void setPhoneCheck(boolean b) {
		saver.putBoolean("phoneCheck", b);
		saver.commit();
	}

	public boolean getPhoneCheck() {
		return pref.getBoolean("phoneCheck", false);
	}

	public void setPhoneNumber(String str) {
		saver.putString("phoneNumber", str);
		saver.commit();
	}

	public String getPhoneNumber() {
		return pref.getString("phoneNumber", null);
	}

	public void setCookie(String str) {
		saver.putString("cookie", str);
		saver.commit();
	}

	public String getCookie() {
		return pref.getString("cookie", null);
	}

	/**
	 * A null ID or password is ignored, so it never erases a saved value, while an empty string is
	 * stored as given.
	 */
	public void setID(String str) {
		if (str != null) {
			saver.putString("id", str);
			saver.commit();
		}
	}

	public String getID() {
		return pref.getString("id", null);
	}

	public void setPW(String str) {
		if (str != null) {
			saver.putString("pw", str);
			saver.commit();
		}
	}

	public String getPW() {
		return pref.getString("pw", null);
	}
	
	public void setLoginState(String state) {
		saver.putString("loginType", state);
		saver.commit();
	}
	
	public String getLoginState() {
		return pref.getString("loginType", null);
	}

	public void setName(String str) {
		saver.putString("name", str);
		saver.commit();
	}

	public String getName() {
		// The default is a single space, not null or empty, so callers can show the result without
		// a null check.
		return pref.getString("name", " ");
	}

	/**
	 * Logging out also resets "babydue" to "-1", the same value getBabydue returns when nothing is
	 * stored, in the same commit as the flag.
	 */
	public void setIsLogin(boolean b) {
		saver.putBoolean("IsLogin", b);
		if(!b)
			saver.putString("babydue", "-1");
		saver.commit();
	}

	public boolean getIsLogin() {
		return pref.getBoolean("IsLogin", false);
	}

	public void setIsFrist(boolean b) {
		saver.putBoolean("Isfrist", b);
		saver.commit();
	}

	public boolean getIsFrist() {
		return pref.getBoolean("Isfrist", false);
	}

	public void setDataVersion(String str) {
		saver.putString("dataversion", str);
		saver.commit();
	}

	public String getDataVersion() {
		// "-1" is returned until a data version has been stored.
		return pref.getString("dataversion", "-1");
	}

	public void setBabydue(String str) {
		saver.putString("babydue", str);
		saver.commit();
	}

	public String getBabydue() {
		return pref.getString("babydue", "-1");
	}

	public void setHcode(String str) {
		saver.putString("hcode", str);
		saver.commit();
	}

	public String getHcode() {
		return pref.getString("hcode", null);
	}

	public void setNotiId(String str) {
		saver.putString("notiId", str);
		saver.commit();
	}

	public String getNotiId() {
		return pref.getString("notiId", "");
	}

	public void setNotiTitle(String str) {
		saver.putString("notiTitle", str);
		saver.commit();
	}

	public String getNotiTitle() {
		return pref.getString("notiTitle", "");
	}

	public void setNotiContentURL(String str) {
		saver.putString("contentURL", str);
		saver.commit();
	}

	public String getNotiContentURL() {
		return pref.getString("contentURL", null);
	}

	public void setNotiLinkEnable(String str) {
		saver.putString("notiLinkEnabled", str);
		saver.commit();
	}

	public String getNotiLinkEnable() {
		return pref.getString("notiLinkEnabled", "");
	}
	
	public void setNotiLinkURL(String str) {
		saver.putString("notiLinkURL", str);
		saver.commit();
	}
	
	public String getNotiLinkURL() {
		return pref.getString("notiLinkURL", null);
	}

	// 알림 가시성 설정
	public void setNotiVisiblity(String pref_tag, boolean b) {
		saver.putBoolean(pref_tag, b);
		saver.commit();
	}

	public boolean getNotiVisiblity(String pref_tag) {
		// A tag that was never set reads as true, so notifications are visible until turned off.
		return pref.getBoolean(pref_tag, true);
	}
	
	public String getFileProviderAuthKey() {
		try {
			pref.getString("fileProvider","");
		} catch (Exception e) {
			Log.e(pref.getString("fileProvider",""), "fileProvider is not found");
		}
		// Returns the stored authority string, or "" when none has been saved.
		return pref.getString("fileProvider","");
	}
	
	public void setFileProviderAuthKey(String str) {
		saver.putString("fileProvider", str);
		saver.commit();
	}
	
	public boolean getWmvStreaming() {
		return true;
	}
	
	public void setWmvStreaming(boolean bl) {
		
	}
}
