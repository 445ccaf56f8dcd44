/*
 * Maps one post JSON object onto a new WBlog. Each field is copied only when its key is present
 * and not JSON null, so absent keys leave the WBlog defaults. Counts become strings, the timestamp
 * in seconds becomes a Date, and image URLs get size suffixes. For a type-2 post, the source
 * object is built recursively into the retweeted WBlog.
 */
package com.torvira.comm.weibo.tencent;

import com.torvira.comm.bean.WBlog;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class WBInfoBuild {

	public WBlog build(JSONObject jsonobject) throws JSONException {
		WBlog wblog = new WBlog();
		if (!jsonobject.isNull("text"))
			wblog.setContent(jsonobject.getString("text"));
		if (!jsonobject.isNull("count"))
			wblog.setForwardNum(jsonobject.getInt("count") + "");
		if (!jsonobject.isNull("mcount"))
			wblog.setCommentNum(jsonobject.getInt("mcount") + "");
		if (!jsonobject.isNull("from"))
			wblog.setSource(jsonobject.getString("from"));
		if (!jsonobject.isNull("head"))
			wblog.setPic_url(jsonobject.getString("head") + "/40");
		if (!jsonobject.isNull("image")) {
			// Only the first image is used, and an empty image array makes get(0) throw
			// JSONException.
			String image = jsonobject.getJSONArray("image").get(0).toString();
			wblog.setThumbnail_pic(image + "/120");
			wblog.setBmiddle_pic(image + "/160");
		}
		if (!jsonobject.isNull("id"))
			wblog.setTblogid(Long.valueOf(jsonobject.getString("id")));

		if (!jsonobject.isNull("isvip"))
			wblog.setVerified(jsonobject.getInt("isvip") == 1);
		if (!jsonobject.isNull("name"))
			wblog.setNickname(jsonobject.getString("name"));
		if (!jsonobject.isNull("nick"))
			wblog.setArtname(jsonobject.getString("nick"));
		if (!jsonobject.isNull("timestamp"))
			wblog.setTime(new Date(jsonobject.getLong("timestamp") * 1000L));

		if (!jsonobject.isNull("type")) {
			if (jsonobject.getInt("type") == 2) {
				if (!jsonobject.isNull("source")) {
					JSONObject jsonTweet = jsonobject
							.getJSONObject("source");
					// The recursion depth follows the nesting, so a source that is itself type 2
					// nests again.
					wblog.setRetweeted(build(jsonTweet));
				}
			}
		}

		return wblog;
	}
}
