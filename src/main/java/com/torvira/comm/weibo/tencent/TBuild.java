/*
 * Converts a JSON response into a list of WBlog, one for each element of data.info, but only when
 * ret is 0. Every other case returns null, never an empty list.
 */
package com.torvira.comm.weibo.tencent;

import com.torvira.comm.bean.WBlog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TBuild {

	public List<WBlog> build(JSONObject jsonobject) throws JSONException {
		List<WBlog> WBlogs = null;
		if (!jsonobject.isNull("ret")
				&& jsonobject.getInt("ret") == 0) {
			if (!jsonobject.isNull("data")) {
				JSONObject jsoncommList = jsonobject.getJSONObject("data");
				if (!jsoncommList.isNull("info")) {
					JSONArray jsonArr = jsoncommList.getJSONArray("info");
					if (jsonArr.length() > 0) {
						WBInfoBuild wbinfoB = new WBInfoBuild();
						WBlogs = new ArrayList<WBlog>();
						for (int i = 0; i < jsonArr.length(); i++) {
							// A non-object element makes getJSONObject throw JSONException, which
							// aborts the whole list.
							JSONObject jsonItem = jsonArr.getJSONObject(i);
							WBlog wblog = wbinfoB.build(jsonItem);
							WBlogs.add(wblog);
						}
						return WBlogs;
					}

				}
			}

		}
		// Still null here when ret is absent or not 0, data or info is absent, or info is empty.
		return WBlogs;

	}
}
