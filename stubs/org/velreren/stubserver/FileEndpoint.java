/*
 * Stands in for the backend that can't be had: its plain HTTP hosts (pictures, MP4 address
 * look-up, update package, statistics and ping-back sinks, directional flow, share and account
 * pages, social network sign-in pages).
 */
package org.velreren.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Everything under the base address that is neither hessian/ nor iface/. */
final class FileEndpoint implements HttpHandler
{
	private static final Pattern IMAGE = Pattern.compile("/img/(list|poster|wide|focus)/(\\d+)\\.png");
	private static final Pattern MP4 = Pattern.compile("/mp4/(\\d+)/(\\d+)\\.mp4");
	private static final Pattern UPDATE = Pattern.compile("/update/mvideo-([0-9.]+)\\.apk");

	/** framing of the statistics upload (StatisticsUtil) */
	private static final String STATISTICS_BEGIN = "databegin---";
	private static final String STATISTICS_END = "dataend---";

	/** columns of a play-count (VV) record (coreplayer.vvstat.Stat.toString) */
	private static final int VV_TV_ID = 11;
	private static final int VV_PLAY_SUCCESS = 21;
	private static final int VV_ALBUM_ID = 30;

	/** code the social network sign-in call-back answers: not available */
	private static final String CODE_SNS_REFUSED = "P00901";

	private final StubServer server;
	private final Backend backend;

	FileEndpoint(StubServer server, Backend backend)
	{
		this.server = server;
		this.backend = backend;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException
	{
		String path = ex.getRequestURI().getPath();
		byte[] body = Http.body(ex);
		Map<String, String> p = Http.params(ex, body);
		Matcher m;
		if ((m = IMAGE.matcher(path)).matches())
		{
			image(ex, m.group(1), Integer.parseInt(m.group(2)));
		}
		else if ((m = MP4.matcher(path)).matches())
		{
			realAddress(ex, Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)));
		}
		else if ((m = UPDATE.matcher(path)).matches())
		{
			if (!m.group(1).equals(backend.catalogue.newestVersion))
			{
				Http.sendText(ex, 404, "no package of version " + m.group(1));
				return;
			}
			Http.send(ex, 200, "application/vnd.android.package-archive", updatePackage(m.group(1)));
		}
		else if ("/statistics/upload".equals(path))
		{
			statistics(ex, new String(body, StandardCharsets.UTF_8));
		}
		else if ("/statistics/ad".equals(path))
		{
			String row = p.get("m_adf");
			if (!"POST".equals(ex.getRequestMethod()) || row == null || row.length() == 0)
			{
				Http.sendText(ex, 400, "ad statistics are POSTed as the form field m_adf");
				return;
			}
			Http.sendText(ex, 200, "kept " + backend.keepPost("adStatistics", row));
		}
		else if ("/log/kdb".equals(path))
		{
			String text = body.length > 0 ? new String(body, StandardCharsets.UTF_8) : p.toString();
			Http.sendText(ex, 200, "kept " + backend.keepPost("pingBack", text));
		}
		else if ("/flow/numseg".equals(path))
		{
			// the directional flow never knows the user's number
			Http.sendText(ex, 200, "0");
		}
		else if ("/html5/play".equals(path))
		{
			Catalogue.Video v = backend.video(IfaceService.toInt(p.get("aid"), -1));
			if (v == null)
			{
				Http.sendHtml(ex, 404, "Not found", "This video is not in the catalogue.");
				return;
			}
			Http.sendHtml(ex, 200, v.title, v.title + " by " + v.singer + " (" + v.year + "). Open it in the app to watch.");
		}
		else if ("/account/activate".equals(path))
		{
			Backend.Account a = backend.byUid(p.get("uid"));
			if (a == null)
			{
				Http.sendHtml(ex, 404, "Unknown account", "There is no account to activate.");
				return;
			}
			Http.sendHtml(ex, 200, "Account active", "The account " + a.email + " is active.");
		}
		else if (path.startsWith("/sns/callback"))
		{
			Http.sendJson(ex, "{\"code\":\"" + CODE_SNS_REFUSED + "\",\"msg\":\"sign-in through social networks is not available\"}");
		}
		else if (path.startsWith("/sns/"))
		{
			Http.sendHtml(ex, 200, "Not available", "Sign-in through social networks is not available.");
		}
		else
		{
			Http.sendText(ex, 404, "not found: " + path);
		}
	}

	/**
	 * The statistics address takes two kinds of POST: the app's statistics rows framed by
	 * STATISTICS_BEGIN and STATISTICS_END (StatisticsUtil), and the player's play-count (VV)
	 * records, one tab-separated line each (VVStatTask), of which every successful play counts as
	 * a play of its album.
	 */
	private void statistics(HttpExchange ex, String text) throws IOException
	{
		if (!"POST".equals(ex.getRequestMethod()) || text.trim().length() == 0)
		{
			Http.sendText(ex, 400, "statistics are POSTed");
			return;
		}
		if (text.startsWith(STATISTICS_BEGIN))
		{
			if (!text.trim().endsWith(STATISTICS_END))
			{
				Http.sendText(ex, 400, "statistics end with " + STATISTICS_END);
				return;
			}
			Http.sendText(ex, 200, "kept " + backend.keepPost("statistics", text));
			return;
		}
		List<String[]> records = new ArrayList<String[]>();
		for (String line : text.split("\n"))
		{
			if (line.trim().length() == 0)
			{
				continue;
			}
			String[] columns = line.split("\t", -1);
			if (columns.length <= VV_ALBUM_ID)
			{
				Http.sendText(ex, 400, "not a play-count record: " + line);
				return;
			}
			records.add(columns);
		}
		for (String[] columns : records)
		{
			backend.keepPost("vv", String.join("\t", columns));
			int albumId = IfaceService.toInt(columns[VV_ALBUM_ID], -1);
			if (backend.video(albumId) == null)
			{
				albumId = IfaceService.albumIdOfTv(IfaceService.toInt(columns[VV_TV_ID], -1));
			}
			if ("1".equals(columns[VV_PLAY_SUCCESS].trim()) && backend.video(albumId) != null)
			{
				backend.addPlay(albumId);
			}
		}
		Http.sendText(ex, 200, "kept " + records.size());
	}

	/** a plain picture of a video, its colour from the album id, its size from the kind */
	private void image(HttpExchange ex, String kind, int albumId) throws IOException
	{
		if (backend.video(albumId) == null)
		{
			Http.sendText(ex, 404, "no picture of album " + albumId);
			return;
		}
		int w;
		int h;
		if ("list".equals(kind))
		{
			w = 220;
			h = 124;
		}
		else if ("poster".equals(kind))
		{
			w = 120;
			h = 160;
		}
		else if ("wide".equals(kind))
		{
			w = 320;
			h = 180;
		}
		else
		{
			w = 312;
			h = 407;
		}
		int hash = albumId * 0x9E3779B1;
		int rgb = 0x404040 | (hash & 0xbfbfbf);
		Http.send(ex, 200, "image/png", Png.make(w, h, rgb));
	}

	/** {"l":"<playable address>"} for a known episode and rate, HTTP 404 otherwise */
	private void realAddress(HttpExchange ex, int tvId, int rate) throws IOException
	{
		Catalogue.Video v = backend.video(IfaceService.albumIdOfTv(tvId));
		boolean knownRate = false;
		for (int r : IfaceService.MP4_RATES)
		{
			knownRate |= (r == rate);
		}
		if (v == null || !knownRate)
		{
			Http.sendText(ex, 404, "no MP4 of episode " + tvId + " at rate " + rate);
			return;
		}
		Http.sendJson(ex, "{\"l\":\"" + server.realMp4Url(tvId, rate) + "\"}");
	}

	/** a stand-in package: a zip holding a note of its version */
	private static byte[] updatePackage(String version) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("VERSION"));
		zip.write(("Music Video " + version + " (stand-in package of the stub server)\n").getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
		zip.close();
		return bytes.toByteArray();
	}
}
