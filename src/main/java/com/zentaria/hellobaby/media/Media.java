/*
 * Media listing result: a status string, the entries, and total page and item counts kept as
 * strings.
 */
package com.zentaria.hellobaby.media;

import java.util.ArrayList;

public class Media {
	public String result;
	public ArrayList<MediaArray> list = new ArrayList<MediaArray>();
	public String totalpage;
	public String totalnum;

	@Override
	public String toString() {
		return "Media [result=" + result + ", list=" + list.toString() + ", totalpage=" + totalpage + ", totalnum=" + totalnum + "]";
	}

}
