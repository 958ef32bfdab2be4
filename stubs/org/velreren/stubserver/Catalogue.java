/*
 * Stands in for the backend that can't be had: the catalogue the stub server answers from (tags,
 * music videos, hot words, FAQ, newest client version), read from catalogue.txt beside this file.
 */
package org.velreren.stubserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stub server's catalogue. The file format is described at the top of catalogue.txt. It is
 * looked up as a class-path resource beside this class, then as the file given by the system
 * property {@value #PROPERTY_FILE}, then as {@value #SOURCE_PATH} under the working directory (the
 * project directory when Maven runs the tests).
 */
final class Catalogue
{
	static final String PROPERTY_FILE = "mvideo.stub.catalogue";
	static final String SOURCE_PATH = "stubs/org/velreren/stubserver/catalogue.txt";

	/** One music video (an album with one episode). */
	static final class Video
	{
		int id;
		String title;
		String singer;
		List<Integer> tagIds = new ArrayList<Integer>();
		boolean isNew;
		boolean isHot;
		boolean isFocus;
		int seconds;
		String year;
		/** position in the file, used as the list order */
		int order;
	}

	static final class Faq
	{
		String question;
		String answer;
	}

	String newestVersion = "";
	int updateType = 1;
	String changes = "";
	String tagsUpdated = "";
	String smsNumber = "";
	/** tag id to name, in file order */
	final Map<Integer, String> tags = new LinkedHashMap<Integer, String>();
	/** album id to video, in file order */
	final Map<Integer, Video> videos = new LinkedHashMap<Integer, Video>();
	final List<String> hotWords = new ArrayList<String>();
	final List<Faq> faqs = new ArrayList<Faq>();

	static Catalogue load() throws IOException
	{
		InputStream in = Catalogue.class.getResourceAsStream("catalogue.txt");
		if (in == null)
		{
			String path = System.getProperty(PROPERTY_FILE);
			File file = (path != null && path.length() > 0) ? new File(path) : new File(System.getProperty("user.dir"), SOURCE_PATH);
			if (!file.isFile())
			{
				throw new IOException("stub catalogue not found: " + file);
			}
			in = new FileInputStream(file);
		}
		try
		{
			return parse(new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
		}
		finally
		{
			in.close();
		}
	}

	private static Catalogue parse(BufferedReader reader) throws IOException
	{
		Catalogue c = new Catalogue();
		String line;
		int lineNo = 0;
		while ((line = reader.readLine()) != null)
		{
			lineNo++;
			line = line.trim();
			if (line.length() == 0 || line.startsWith("#"))
			{
				continue;
			}
			String[] f = line.split("\\|");
			for (int i = 0; i < f.length; i++)
			{
				f[i] = f[i].trim();
			}
			try
			{
				if ("client".equals(f[0]))
				{
					c.newestVersion = f[1];
					c.updateType = Integer.parseInt(f[2]);
					c.changes = f[3];
				}
				else if ("updated".equals(f[0]))
				{
					c.tagsUpdated = f[1];
				}
				else if ("sms".equals(f[0]))
				{
					c.smsNumber = f[1];
				}
				else if ("tag".equals(f[0]))
				{
					c.tags.put(Integer.valueOf(f[1]), f[2]);
				}
				else if ("video".equals(f[0]))
				{
					Video v = new Video();
					v.id = Integer.parseInt(f[1]);
					v.title = f[2];
					v.singer = f[3];
					for (String t : f[4].split(","))
					{
						if (t.trim().length() > 0)
						{
							v.tagIds.add(Integer.valueOf(t.trim()));
						}
					}
					List<String> flags = new ArrayList<String>();
					Collections.addAll(flags, f[5].split(","));
					v.isNew = flags.contains("new");
					v.isHot = flags.contains("hot");
					v.isFocus = flags.contains("focus");
					v.seconds = Integer.parseInt(f[6]);
					v.year = f[7];
					v.order = c.videos.size();
					c.videos.put(v.id, v);
				}
				else if ("hot".equals(f[0]))
				{
					c.hotWords.add(f[1]);
				}
				else if ("faq".equals(f[0]))
				{
					Faq q = new Faq();
					q.question = f[1];
					q.answer = f[2].replace("\\n", "\r\n");
					c.faqs.add(q);
				}
				else
				{
					throw new IOException("unknown record");
				}
			}
			catch (RuntimeException e)
			{
				throw new IOException("catalogue.txt line " + lineNo + ": " + e, e);
			}
		}
		return c;
	}

	/** the tag names of a video joined with "," */
	String tagNames(Video v)
	{
		StringBuilder sb = new StringBuilder();
		for (Integer t : v.tagIds)
		{
			String name = tags.get(t);
			if (name != null)
			{
				if (sb.length() > 0)
				{
					sb.append(",");
				}
				sb.append(name);
			}
		}
		return sb.toString();
	}
}
