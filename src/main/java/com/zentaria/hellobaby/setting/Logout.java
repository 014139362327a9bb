/*
 * Logout screen shell: supplies the logout layout, title and settings-tab highlight to
 * BaseActivity, with no view setup.
 */
package com.zentaria.hellobaby.setting;

import com.zentaria.hellobaby.BaseActivity;
import com.zentaria.hellobaby.R;

public class Logout extends BaseActivity {

	@Override
	public int getBodyLayout() {
		return R.layout.logout;
	}

	@Override
	public CharSequence getActivityTitle() {
		return "로그아웃";
	}

	@Override
	protected void setTab() {
		setSelected("tab_setting");
	}

	@Override
	public void setView() {

	}

}
