package com.torvira.comm.weibo.tencent;

import com.torvira.comm.bean.WBlog;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class WBInfoBuild {

	public WBlog build(JSONObject jsonobject) throws JSONException {
		WBlog WBlog1 = new WBlog();
		if (!jsonobject.isNull("text"))
			WBlog1.setContent(jsonobject.getString("text"));
		if (!jsonobject.isNull("count"))
			WBlog1.setForwardNum(jsonobject.getInt("count") + "");
		if (!jsonobject.isNull("mcount"))
			WBlog1.setCommentNum(jsonobject.getInt("mcount") + "");
		if (!jsonobject.isNull("from"))
			WBlog1.setSource(jsonobject.getString("from"));
		if (!jsonobject.isNull("head"))
			WBlog1.setPic_url(jsonobject.getString("head") + "/40");
		if (!jsonobject.isNull("image")) {
			// Only the first image is used. A size suffix is appended: /120 for the thumbnail,
			// /160 for the middle picture.
			String image = jsonobject.getJSONArray("image").get(0).toString();
			WBlog1.setThumbnail_pic(image + "/120");
			WBlog1.setBmiddle_pic(image + "/160");
		}
		// id arrives as a string; a non-numeric value throws NumberFormatException.
		if (!jsonobject.isNull("id"))
			WBlog1.setTblogid(Long.valueOf(jsonobject.getString("id")));

		if (!jsonobject.isNull("isvip"))
			WBlog1.setVerified(jsonobject.getInt("isvip") == 1);
		if (!jsonobject.isNull("name"))
			WBlog1.setNickname(jsonobject.getString("name"));
		if (!jsonobject.isNull("nick"))
			WBlog1.setArtname(jsonobject.getString("nick"));
		// timestamp is in seconds, e.g. 1300000000 becomes 1300000000000 ms for Date.
		if (!jsonobject.isNull("timestamp"))
			WBlog1.setTime(new Date(jsonobject.getLong("timestamp") * 1000L));

		// Type 2 carries the reposted entry in source, which is parsed recursively.
		if (!jsonobject.isNull("type")) {
			if (jsonobject.getInt("type") == 2) {
				if (!jsonobject.isNull("source")) {
					JSONObject jsonbjectTweet = jsonobject
							.getJSONObject("source");
					WBlog1.setRetweeted(build(jsonbjectTweet));
				}
			}
		}

		return WBlog1;
	}
}
