/*
 * Holds the metadata for one song or ringtone entry as plain properties: identifiers, names,
 * artwork URLs at three sizes, lyrics, playback URL, availability flags and ringtone type. Each
 * value is set and read through its own accessor pair with no checking or conversion, so whatever
 * a caller supplies is kept as given. Instances can be serialized whole, and clone() gives a copy
 * that can be changed without touching the original.
 */
package com.torvira.comm.bean;

import java.io.Serializable;

/**
 * Cloneable is what lets super.clone() in clone() succeed; without it clone() would print a trace
 * and return null.
 */
public class Track  implements Serializable,Cloneable{
	/**
	 * Fixed at 1, so Java serialization keeps reading previously written tracks across compatible
	 * field additions; renaming or retyping an existing field breaks reading old data.
	 */
	private static final long serialVersionUID = 1L;
	
	//是歌曲
	public static final transient int IS_SONG = 0;
	//是铃声
	public static final transient int IS_RINGING = 1;

	// 歌曲ID
	private String trackid;
	// 歌曲名称
	private String track;
	// 歌手ID
	private int artid;
	// 歌手名称
	private String artname;
	// 所属专辑
	private String album;
	// 歌曲图片
	private String pic_url;
	// 歌曲时长
	private int len;
	// 歌曲大小
	private String filesize;
	// 点歌台Id
	private String topic;
	// 点歌台组码
	private String groupcode;
	// 彩铃ID
	private String pid;
	// 歌词
	private String timelrc;
	// 12530信息
	private String track12530;
	// mp3_ring是否包含彩铃0没有 1包含
	private int has_ring;
	// 是否包含30秒试听1没有试听0有试听
	private int has_mp3seg;
	// 是否有下载1有下载 0没有 
	private int has_mp3;
	// 播放地址
	private String playurl;
    //是否已下载
	private int    downloaded;
	// 歌手大图片URL
	private String	ArtPicUrl_Big;
	// 歌手普通图片URL
	private String	ArtPicUrl_Normal;
	// 歌手小图片URL
	private String	ArtPicUrl_Small;
	// 专辑大图片URL
	private String	AlbPicUrl_Big;
	// 专辑普通图片URL
	private String	AlbPicUrl_Normal;
	// 专辑小图片URL
	private String	AlbPicUrl_Small;
	// 后台添加的时间
	private long	CreateTime;
	// 彩铃类型  ring_type 0：包月彩铃  1：单次彩铃  2：移动和弦  3：联通和弦
	private int     ringtype;
	private String  validerrorinfo;
	   //歌曲标记 0-歌曲，1-铃声
    private int     trackType;

	
	
	
	/**
	 * @return the ringType
	 */
	public int getRingType() {
		// Exposed under the bean property name ringType although the field is spelled ringtype;
		// the field comment lists values 0 to 3, but nothing here rejects other numbers.
		return ringtype;
	}
	/**
	 * @param ringType the ringType to set
	 */
	public void setRingType(int ringType) {
		this.ringtype = ringType;
	}
	/**
	 * @return the createTime
	 */
	public long getCreateTime() {
		return CreateTime;
	}
	/**
	 * @param createTime the createTime to set
	 */
	public void setCreateTime(long createTime) {
		this.CreateTime = createTime;
	}
	/**
	 * @return the artPicUrlBig
	 */
	public String getArtPicUrl_Big() {
		// The artist and album pictures each come in big, normal and small URLs kept
		// independently; none falls back to another when null, so a caller wanting any picture
		// must check each size.
		return ArtPicUrl_Big;
	}
	/**
	 * @param artPicUrlBig the artPicUrlBig to set
	 */
	public void setArtPicUrl_Big(String artPicUrlBig) {
		ArtPicUrl_Big = artPicUrlBig;
	}
	/**
	 * @return the artPicUrlNormal
	 */
	public String getArtPicUrl_Normal() {
		return ArtPicUrl_Normal;
	}
	/**
	 * @param artPicUrlNormal the artPicUrlNormal to set
	 */
	public void setArtPicUrl_Normal(String artPicUrlNormal) {
		ArtPicUrl_Normal = artPicUrlNormal;
	}
	/**
	 * @return the artPicUrlSmall
	 */
	public String getArtPicUrl_Small() {
		return ArtPicUrl_Small;
	}
	/**
	 * @param artPicUrlSmall the artPicUrlSmall to set
	 */
	public void setArtPicUrl_Small(String artPicUrlSmall) {
		ArtPicUrl_Small = artPicUrlSmall;
	}
	/**
	 * @return the albPicUrlBig
	 */
	public String getAlbPicUrl_Big() {
		return AlbPicUrl_Big;
	}
	/**
	 * @param albPicUrlBig the albPicUrlBig to set
	 */
	public void setAlbPicUrl_Big(String albPicUrlBig) {
		AlbPicUrl_Big = albPicUrlBig;
	}
	/**
	 * @return the albPicUrlNormal
	 */
	public String getAlbPicUrl_Normal() {
		return AlbPicUrl_Normal;
	}
	/**
	 * @param albPicUrlNormal the albPicUrlNormal to set
	 */
	public void setAlbPicUrl_Normal(String albPicUrlNormal) {
		AlbPicUrl_Normal = albPicUrlNormal;
	}
	/**
	 * @return the albPicUrlSmall
	 */
	public String getAlbPicUrl_Small() {
		return AlbPicUrl_Small;
	}
	/**
	 * @param albPicUrlSmall the albPicUrlSmall to set
	 */
	public void setAlbPicUrl_Small(String albPicUrlSmall) {
		AlbPicUrl_Small = albPicUrlSmall;
	}
	public String getTrackid() {
		return trackid;
	}
	public void setTrackid(String trackid) {
		this.trackid = trackid;
	}
	public String getTrack() {
		return track;
	}
	public void setTrack(String track) {
		this.track = track;
	}
	public int getArtid() {
		return artid;
	}
	public void setArtid(int artid) {
		this.artid = artid;
	}
	public String getArtname() {
		return artname;
	}
	public void setArtname(String artname) {
		this.artname = artname;
	}
	public String getAlbum() {
		return album;
	}
	public void setAlbum(String album) {
		this.album = album;
	}
	public String getPic_url() {
		return pic_url;
	}
	public void setPic_url(String pic_url) {
		this.pic_url = pic_url;
	}
	public int getLen() {
		return len;
	}
	public void setLen(int len) {
		this.len = len;
	}
	public String getFilesize() {
		return filesize;
	}
	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}
	/**
	 * 歌词
	 */
	public String getTimelrc() {
		return timelrc;
	}
	public void setTimelrc(String timelrc) {
		this.timelrc = timelrc;
	}
	public String getTrack12530() {
		return track12530;
	}
	public void setTrack12530(String track12530) {
		this.track12530 = track12530;
	}
	/**
	 * 1 means ringtone content is included and 0 none; the int is returned as stored, so other
	 * values pass through unchanged.
	 */
	public int getHas_ring() {
		return has_ring;
	}
	public void setHas_ring(int hasRing) {
		has_ring = hasRing;
	}
	/**
	 * Note the sense is opposite to getHas_ring and getHas_mp3, where 1 means present: test for 0
	 * here to learn that a preview exists.
	 */
	public int getHas_mp3seg() {
		return has_mp3seg;
	}
	public void setHas_mp3seg(int hasMp3seg) {
		has_mp3seg = hasMp3seg;
	}
	public int getHas_mp3() {
		return has_mp3;
	}
	public void setHas_mp3(int hasMp3) {
		has_mp3 = hasMp3;
	}
	public String getPlayurl() {
		return playurl;
	}
	public void setPlayurl(String playurl) {
		this.playurl = playurl;
	}
	/**
	 * Kept as an int rather than a boolean, and the setter does not limit it to 0 or 1.
	 */
	public int getDownloaded() {
		return downloaded;
	}
	public void setDownloaded(int downloaded) {
		this.downloaded = downloaded;
	}
	public String getTopic() {
		return topic;
	}
	public void setTopic(String topic) {
		this.topic = topic;
	}
	public String getGroupcode() {
		return groupcode;
	}
	public void setGroupcode(String groupcode) {
		this.groupcode = groupcode;
	}
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public String getValiderrorinfo() {
		return validerrorinfo;
	}
	public void setValiderrorinfo(String validerrorinfo) {
		this.validerrorinfo = validerrorinfo;
	}
	   /**
	    * Uses the same 0 and 1 values as IS_SONG and IS_RINGING, so compare against those
	    * constants; the setter accepts any int.
	    */
	   public int getTrackType() {
			return trackType;
		}
		public void setTrackType(int trackType) {
			this.trackType = trackType;
		}
		

		/**
		 * 浅复制，复制时对象内的任意引用类型都将共享相同的引用。
		 */
		@Override
		public Track clone() {
			 Track track = null;  
	            try{  
	            	// Every field is a String, an int or a long, so the shallow copy shares only
	            	// immutable Strings, and setters called on the copy never alter the original.
	            	track = (Track)super.clone();  
	        } catch(CloneNotSupportedException e) {  
	            // Reached only if Cloneable is dropped from the class; the trace is printed and
	            // the method then returns null.
	            e.printStackTrace();  
	        }  
	        return track;  
		}
	
}
