/*
 * Builds one WbCount for each given WBlog, in the same order, from a response with ret 0. Its data
 * object is keyed by each post's id as a decimal string, and each entry's count and mcount become
 * the retweet and comment counts.
 */
package com.torvira.comm.weibo.tencent;

import com.torvira.comm.bean.WBlog;
import com.torvira.comm.bean.WbCount;

import org.json.JSONException;
import org.json.JSONObject;

public class WbrecountBuild {

	public WbCount[] build(JSONObject jsonobject, WBlog[] wblogs)
			throws JSONException {
		WbCount[] wbcounts = null;
		if (!jsonobject.isNull("ret")&& jsonobject.getInt("ret")== 0) {
			if (!jsonobject.isNull("data")) {
				JSONObject jsondata = jsonobject.getJSONObject("data");
				// An empty wblogs array returns null, and a null array throws
				// NullPointerException.
				if (wblogs.length > 0) {
					wbcounts = new WbCount[wblogs.length];
					for (int i = 0; i < wblogs.length; i++) {
						WbCount wbcount = new WbCount();
						// A post with no matching key still gets an empty WbCount with no id set.
						if (!jsondata.isNull(wblogs[i].getTblogid() + "")) {
							JSONObject json = jsondata
									.getJSONObject(wblogs[i].getTblogid() + "");
							wbcount.setId(wblogs[i].getTblogid());
							if (!json.isNull("count"))
								wbcount.setRt(json.getLong("count"));
							if (!json.isNull("mcount"))
								wbcount.setComments(json.getLong("mcount"));
						}
						wbcounts[i] = wbcount;
					}
					return wbcounts;
				}
			}
		}
		// Null when ret is absent or not 0, or when data is absent.
		return wbcounts;
	}


}
