/*
 * Checks how the Tencent builders turn a JSON answer shaped {ret, data:{info:[…]}} into blogs and
 * repost counts. The first test traces one reposting entry through TBuild and StatuseBulid, then
 * feeds the built blog and its repost into WbrecountBuild. The second shows that a non-zero or
 * missing ret, an empty info list, or no blogs to count gives null rather than an empty result.
 */
package com.torvira.comm.weibo.tencent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torvira.comm.bean.WBlog;
import com.torvira.comm.bean.WbCount;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TencentBuildTest {

	/**
	 * Wraps the entries in the envelope the builders read; an empty info string gives "info":[].
	 */
	private static JSONObject answer(int ret, String info) throws Exception {
		return new JSONObject("{\"ret\":" + ret + ",\"data\":{\"info\":[" + info + "]}}");
	}

	/**
	 * A type 2 entry whose source is a type 1 entry that holds a further source; the picture URLs
	 * asserted below come from the first image only.
	 */
	private static final String REPOST = "{\"text\":\"hi\",\"count\":3,\"mcount\":4,\"from\":\"web\","
			+ "\"head\":\"http://h/a\",\"image\":[\"http://i/p\",\"http://i/q\"],\"id\":\"123\",\"isvip\":1,"
			+ "\"name\":\"alice\",\"nick\":\"Alice\",\"timestamp\":1300000000,\"type\":2,"
			+ "\"source\":{\"text\":\"orig\",\"id\":\"99\",\"type\":1,\"source\":{\"id\":\"7\"}}}";

	@Test
	public void buildsBlogsWithTheRepostAndTheirCounts() throws Exception {
		List<WBlog> blogs = new TBuild().build(answer(0, REPOST));
		WBlog b = blogs.get(0);
		assertEquals("hi", b.getContent());
		assertEquals("3", b.getForwardNum());
		assertEquals("4", b.getCommentNum());
		assertEquals("web", b.getSource());
		// The head URL gets /40 appended, and the first image gets /120 for the thumbnail and /160
		// for the middle size.
		assertEquals("http://h/a/40", b.getPic_url());
		assertEquals("http://i/p/120", b.getThumbnail_pic());
		assertEquals("http://i/p/160", b.getBmiddle_pic());
		assertEquals(123L, b.getTblogid());
		assertTrue(b.isVerified());
		assertEquals("alice", b.getNickname());
		assertEquals("Alice", b.getArtname());
		// timestamp is in seconds: 1300000000 × 1000 gives 1300000000000 ms.
		assertEquals(1300000000000L, b.getTime().getTime());
		assertEquals("orig", b.getRetweeted().getContent());
		assertEquals(99L, b.getRetweeted().getTblogid());
		// only a type 2 entry carries a repost
		assertNull(b.getRetweeted().getRetweeted());

		WBlog[] timeline = new StatuseBulid().user_timeOnlineBulid(answer(0, REPOST));
		assertEquals(123L, timeline[0].getTblogid());

		// Only 123 is in data, so the repost (id 99) still gets a slot at index 1 but with id 0:
		// the result keeps one count per blog, in order.
		WbCount[] counts = new WbrecountBuild().build(
				new JSONObject("{\"ret\":0,\"data\":{\"123\":{\"count\":5,\"mcount\":6}}}"),
				new WBlog[] { b, b.getRetweeted() });
		assertEquals(123L, counts[0].getId());
		assertEquals(5L, counts[0].getRt());
		assertEquals(6L, counts[0].getComments());
		assertEquals(0L, counts[1].getId());
	}

	@Test
	public void failedOrEmptyAnswersGiveNull() throws Exception {
		assertNull(new TBuild().build(answer(1, REPOST)));
		assertNull(new TBuild().build(answer(0, "")));
		assertNull(new StatuseBulid().user_timeOnlineBulid(answer(1, REPOST)));
		// No ret field at all also counts as failure.
		assertNull(new StatuseBulid().user_timeOnlineBulid(new JSONObject("{\"data\":{}}")));
		assertNull(new StatuseBulid().user_timeOnlineBulid(answer(0, "")));
		assertNull(new WbrecountBuild().build(new JSONObject("{\"ret\":1,\"data\":{}}"), new WBlog[1]));
		// ret 0 with no blogs to match still gives null.
		assertNull(new WbrecountBuild().build(new JSONObject("{\"ret\":0,\"data\":{}}"), new WBlog[0]));
	}
}
