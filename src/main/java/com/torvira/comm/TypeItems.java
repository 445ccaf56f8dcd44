package com.torvira.comm;

/**
 * <p><b>说明：</b></p> 
 * <br><p><b>描述：</b>定义平台支持的内容类型</p>
 */
public class TypeItems
{
	/**<pre><b>说明：</b></pre>定义跳转到内容的类型
	 * <b>描述：</b></pre>
	 */
	public static final class ContentType
	{
		/**
		 * Type codes run from 0 to 3; each int value identifies one content type.
		 */
		public static final int TEXT_TYPE=0;//文本类型
		public static final int COLUMN_TYPE=1;//栏目类型
		public static final int ATLAS_TYPE=2;//图集类型
		public static final int SINGLETRACK_TYPE=3;//单一曲目类型
	}
}
