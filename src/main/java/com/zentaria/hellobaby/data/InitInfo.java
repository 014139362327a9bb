/*
 * Holds the fields of an init result: a status and message, update flags and version details, and
 * a notice with its title, content URL and link settings. Every field is a string that starts
 * empty rather than null, and toString prints each field by name.
 */
package com.zentaria.hellobaby.data;

public class InitInfo {

	public String result = "";

	public String result_msg = "";
	
	public String isUpdate = "";
	public String isNotiPopup = "";
	
	public String forceUpdate = "";
	public String currVersion = "";
	public String newVersion = "";
	public String marketUrl = "";
	public String updateMsg = "";
	
	public String notiId = "";
	public String notiTitle = "";
	public String notiContentUrl = "";
	public String notiLinkEnabled = "";
	public String notiLinkUrl = "";

	@Override
	public String toString() {
		return "InitInfo [result=" + result + ", result_msg=" + result_msg + ", isUpdate=" + isUpdate
				+ ", isNotiPopup=" + isNotiPopup + ", forceUpdate=" + forceUpdate + ", currVersion=" + currVersion
				+ ", newVersion=" + newVersion + ", marketUrl=" + marketUrl + ", updateMsg=" + updateMsg + ", notiId="
				+ notiId + ", notiTitle=" + notiTitle + ", notiContentUrl=" + notiContentUrl + ", notiLinkEnabled="
				+ notiLinkEnabled + ", notiLinkUrl=" + notiLinkUrl + "]";
	}
	
	
}
