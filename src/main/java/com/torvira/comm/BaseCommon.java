/*
 * Static and singleton helpers: hashing bytes to a hex name, reading a stream to text, checking
 * and creating external-storage folders, decoding downscaled bitmaps, measuring and emptying
 * folder trees, parsing an LRC lyric file into parallel sorted lists, and reading ANDROID_ID.
 * Calls share no state. Instance methods are reached through INSTANCE; static ones need no
 * instance.
 */
package com.torvira.comm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 公共方法：MD5、文件读取、SD卡检测、图片解码、缓存目录统计与清理、歌词解析、设备ID
 */
public enum BaseCommon
{
	INSTANCE;

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	//歌词时间标签 [mm:ss]、[mm:ss.xx] 或 [mm:ss:xx]
	private static final Pattern LRC_TIME = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\]");

	/**
	 * MD5，返回32位小写十六进制字符串（用作缓存文件名）
	 */
	public static String toMd5(byte[] bytes)
	{
		try
		{
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] md = digest.digest(bytes);
			StringBuilder sb = new StringBuilder(md.length * 2);
			for (byte b : md)
			{
				// The & 0x0f mask cancels the sign extension of a negative byte. For 0xA3 (-93), b
				// >> 4 is -6, which masks to 10 and gives 'a'; b & 0x0f gives 3, so the pair is
				// "a3".
				sb.append(HEX[(b >> 4) & 0x0f]);
				sb.append(HEX[b & 0x0f]);
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * 读取整个流，按UTF-8转为字符串。流由调用者关闭
	 */
	public static String readDate(InputStream inputStream) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int len;
		while ((len = inputStream.read(buf)) != -1)
		{
			out.write(buf, 0, len);
		}
		return new String(out.toByteArray(), "UTF-8");
	}

	/**
	 * SD卡是否挂载
	 */
	public static boolean checkExternalStorage()
	{
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * SD卡是否挂载；create为true时同时创建目录path（相对路径从SD卡根目录算起）
	 * @return 挂载且（需要创建时）目录存在返回true
	 */
	public boolean checkExternalStorage(String path, boolean create)
	{
		if (!checkExternalStorage())
			return false;
		if (create && path != null && path.length() > 0)
		{
			// A leading slash is taken as an absolute path; anything else is resolved under the
			// external storage root.
			File dir = path.startsWith("/") ? new File(path)
					: new File(Environment.getExternalStorageDirectory(), path);
			if (!dir.exists())
				dir.mkdirs();
			// Reports the final state. A folder that already existed and one just made both give
			// true, while a plain file at that path gives false.
			return dir.isDirectory();
		}
		return true;
	}

	/**
	 * 解码图片文件，按2的幂缩小到约size大小，失败返回null
	 */
	public static Bitmap decodeFile(File file, int size)
	{
		try
		{
			//先只读尺寸
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			FileInputStream fis = new FileInputStream(file);
			try
			{
				BitmapFactory.decodeStream(fis, null, bounds);
			} finally
			{
				fis.close();
			}

			int width = bounds.outWidth;
			int height = bounds.outHeight;
			int scale = 1;
			// Halves while both sides would stay at least size, so scale stays a power of two.
			// Example: 1000x800 with size 200 goes to 500x400 (scale 2), then 250x200 (scale 4),
			// and stops because 125 < 200. A size of 0 or less keeps scale 1.
			while (size > 0 && width / 2 >= size && height / 2 >= size)
			{
				width /= 2;
				height /= 2;
				scale *= 2;
			}

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = scale;
			// The bounds pass used up the first stream, so a fresh one is opened for the real
			// decode.
			fis = new FileInputStream(file);
			try
			{
				return BitmapFactory.decodeStream(fis, null, opts);
			} finally
			{
				fis.close();
			}
		} catch (IOException e)
		{
			return null;
		} catch (OutOfMemoryError e)
		{
			return null;
		}
	}

	/**
	 * 统计目录下所有文件的字节数（含子目录）
	 */
	public long recursionFileList(String path)
	{
		if (path == null)
			return 0;
		return sizeOf(new File(path));
	}

	private long sizeOf(File file)
	{
		// A missing path is neither a file nor a listable folder, so it counts as 0.
		if (file.isFile())
			return file.length();
		long ret = 0;
		File[] files = file.listFiles();
		if (files != null)
		{
			for (File f : files)
				ret += sizeOf(f);
		}
		return ret;
	}

	/**
	 * 删除目录下的所有文件（含子目录），目录本身保留
	 */
	public void deleteFileList(String path)
	{
		if (path == null)
			return;
		File[] files = new File(path).listFiles();
		if (files == null)
			return;
		for (File f : files)
		{
			// Subfolders are emptied first because File.delete removes only empty directories.
			if (f.isDirectory())
				deleteFileList(f.getPath());
			f.delete();
		}
	}

	/**
	 * 解析LRC歌词文件
	 * @return timeArr：每行开始的秒数（Integer），lrcArr：对应的歌词（String），按时间排序；
	 * 文件读不到时返回的Map里没有这两项
	 */
	public Map<String, Object> loadFile(String fileName)
	{
		Map<String, Object> ret = new HashMap<String, Object>();
		String text;
		FileInputStream fis = null;
		try
		{
			fis = new FileInputStream(fileName);
			text = readDate(fis);
		} catch (Exception e)
		{
			return ret;
		} finally
		{
			try
			{
				if (fis != null)
					fis.close();
			} catch (IOException e)
			{
			}
		}

		//去掉UTF-8 BOM
		if (text.length() > 0 && text.charAt(0) == '\uFEFF')
			text = text.substring(1);

		ArrayList<Object[]> lines = new ArrayList<Object[]>();
		// \r\n is tried before \r so a Windows line break splits once; blank pieces are dropped
		// later because they carry no time tag.
		for (String line : text.split("\r\n|\r|\n"))
		{
			line = line.trim();
			ArrayList<Integer> times = new ArrayList<Integer>();
			int pos = 0;
			//一行可以有多个时间标签，[ti:]等标签不是时间，整行跳过
			while (pos < line.length() && line.charAt(pos) == '[')
			{
				// region plus lookingAt anchors the match at pos, so tags must follow one another
				// with nothing between them. For "[00:12.50][01:05]Hi" this collects 12 and 65,
				// drops the fraction part and leaves pos at "Hi". For "[ti:Song]" the match fails
				// at once and the line is skipped.
				Matcher m = LRC_TIME.matcher(line);
				m.region(pos, line.length());
				if (!m.lookingAt())
					break;
				times.add(Integer.valueOf(Integer.parseInt(m.group(1)) * 60
						+ Integer.parseInt(m.group(2))));
				pos = m.end();
			}
			if (times.isEmpty())
				continue;
			String lrc = line.substring(pos);
			// Each tag adds its own entry, so a line shown at two moments appears twice in the
			// output.
			for (Integer time : times)
				lines.add(new Object[] { time, lrc });
		}

		//按时间排序（稳定排序，同一时间保持文件中的顺序）
		Collections.sort(lines, new Comparator<Object[]>() {
			@Override
			public int compare(Object[] a, Object[] b)
			{
				return ((Integer) a[0]).compareTo((Integer) b[0]);
			}
		});

		// The two lists are parallel: index i of timeArr is the start second of index i of lrcArr.
		ArrayList<Integer> timeArr = new ArrayList<Integer>(lines.size());
		ArrayList<String> lrcArr = new ArrayList<String>(lines.size());
		for (Object[] item : lines)
		{
			timeArr.add((Integer) item[0]);
			lrcArr.add((String) item[1]);
		}
		ret.put("timeArr", timeArr);
		ret.put("lrcArr", lrcArr);
		return ret;
	}

	/**
	 * 设备唯一标识（ANDROID_ID），取不到时返回空串
	 */
	public String getPhoneUniqueId(Context context)
	{
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}
}
