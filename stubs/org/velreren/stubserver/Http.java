/*
 * Stands in for the backend that can't be had: request and reply helpers of the stub server's
 * HTTP front.
 */
package org.velreren.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class Http
{
	private Http()
	{
	}

	/**
	 * The parameters of a query string or of a form body. Values are URL-decoded (UTF-8); the
	 * first of repeated names wins.
	 */
	static Map<String, String> params(String raw)
	{
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (raw == null || raw.length() == 0)
		{
			return map;
		}
		for (String pair : raw.split("&"))
		{
			if (pair.length() == 0)
			{
				continue;
			}
			int eq = pair.indexOf('=');
			String name = decode(eq < 0 ? pair : pair.substring(0, eq));
			String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
			if (!map.containsKey(name))
			{
				map.put(name, value);
			}
		}
		return map;
	}

	/** the query parameters and, for a form POST, the form fields (the query wins) */
	static Map<String, String> params(HttpExchange ex, byte[] body)
	{
		Map<String, String> map = params(ex.getRequestURI().getRawQuery());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (body.length > 0 && type != null && type.startsWith("application/x-www-form-urlencoded"))
		{
			for (Map.Entry<String, String> e : params(new String(body, StandardCharsets.UTF_8)).entrySet())
			{
				if (!map.containsKey(e.getKey()))
				{
					map.put(e.getKey(), e.getValue());
				}
			}
		}
		return map;
	}

	private static String decode(String s)
	{
		try
		{
			return URLDecoder.decode(s, "UTF-8");
		}
		catch (IllegalArgumentException e)
		{
			// a stray '%': keep the text as sent
			return s;
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}

	static byte[] body(HttpExchange ex) throws IOException
	{
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0)
		{
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException
	{
		ex.getResponseHeaders().set("Content-Type", contentType);
		if ("HEAD".equals(ex.getRequestMethod()))
		{
			ex.sendResponseHeaders(status, -1);
			ex.close();
			return;
		}
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
		ex.close();
	}

	static void sendText(HttpExchange ex, int status, String text) throws IOException
	{
		send(ex, status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	static void sendJson(HttpExchange ex, String json) throws IOException
	{
		send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
	}

	static void sendHtml(HttpExchange ex, int status, String title, String text) throws IOException
	{
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title)
				+ "</title></head><body><h1>" + escape(title) + "</h1><p>" + escape(text) + "</p></body></html>";
		send(ex, status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	static String escape(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
