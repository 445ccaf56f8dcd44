/*
 * Turns a timeline-style JSON response into a WBlog array by passing each element of data.info to
 * WBInfoBuild.build. The method returns null when ret is absent or equals 1, when data is absent,
 * or when no entries were parsed.
 */
package com.torvira.comm.weibo.tencent;

import com.torvira.comm.bean.WBlog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatuseBulid {
	public WBlog[] user_timeOnlineBulid(JSONObject jsonobject)
			throws JSONException {
		if (!jsonobject.isNull("ret")) {
			// Only ret == 1 stops here; any other value goes on to parse data.
			if (jsonobject.getInt("ret") == 1) {
				return null;
			}
			if (!jsonobject.isNull("data")) {
				JSONObject jsonobjectinfo = jsonobject.getJSONObject("data");
				ArrayList<WBlog> wblogArr = new ArrayList<WBlog>();
				if (!jsonobjectinfo.isNull("info")) {
					JSONArray jsonarr = jsonobjectinfo.getJSONArray("info");

					WBInfoBuild wbinfobuild = new WBInfoBuild();
					for (int i = 0; i < jsonarr.length(); i++) {
						// A non-object element in info makes this cast throw ClassCastException.
						JSONObject jsonI = (JSONObject) jsonarr.get(i);
						WBlog wblog = wbinfobuild.build(jsonI);
						wblogArr.add(wblog);
					}
				}
				// A missing or empty info leaves size 0, which returns null, not an empty array.
				int size = wblogArr.size();
				if (size > 0) {
					WBlog[] wblogs = new WBlog[size];
					for (int j = 0; j < size; j++) {
						wblogs[j] = wblogArr.get(j);
					}
					return wblogs;
				} else {
					return null;
				}
			} else {
				return null;
			}
		} else {
			return null;
		}

	}
}
