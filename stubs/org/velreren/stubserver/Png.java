/*
 * Stands in for the backend that can't be had: the video pictures of its image host, drawn here as
 * small plain PNG images.
 */
package org.velreren.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/** Writes a PNG of one colour with a darker band at the bottom (8-bit RGB, no interlace). */
final class Png
{
	private Png()
	{
	}

	static byte[] make(int width, int height, int rgb)
	{
		try
		{
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			DeflaterOutputStream deflate = new DeflaterOutputStream(raw);
			int band = height * 3 / 4;
			for (int y = 0; y < height; y++)
			{
				int c = (y < band) ? rgb : darker(rgb);
				deflate.write(0); // filter: none
				for (int x = 0; x < width; x++)
				{
					deflate.write((c >> 16) & 0xff);
					deflate.write((c >> 8) & 0xff);
					deflate.write(c & 0xff);
				}
			}
			deflate.close();

			ByteArrayOutputStream png = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(png);
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			ByteArrayOutputStream header = new ByteArrayOutputStream();
			DataOutputStream h = new DataOutputStream(header);
			h.writeInt(width);
			h.writeInt(height);
			h.writeByte(8); // bit depth
			h.writeByte(2); // colour type: RGB
			h.writeByte(0); // compression
			h.writeByte(0); // filter
			h.writeByte(0); // interlace
			chunk(out, "IHDR", header.toByteArray());
			chunk(out, "IDAT", raw.toByteArray());
			chunk(out, "IEND", new byte[0]);
			out.flush();
			return png.toByteArray();
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static int darker(int rgb)
	{
		return (((rgb >> 16) & 0xff) / 2 << 16) | (((rgb >> 8) & 0xff) / 2 << 8) | ((rgb & 0xff) / 2);
	}

	private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException
	{
		byte[] t = type.getBytes("US-ASCII");
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeInt(data.length);
		out.write(t);
		out.write(data);
		out.writeInt((int) crc.getValue());
	}
}
