// Stand-in for the APK expansion zip library (not served): a small working replacement.
// Reads the zip central directory itself and hands out descriptors for stored entries.
package com.android.vending.expansion.zipfile;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the zip's end-of-central-directory record by scanning backwards through the file's last 22
 * + 0xffff bytes, then walks the central directory and maps each name to its file, method, size
 * and local header offset. Files added later through addPatchFile replace entries of the same
 * name. getAssetFileDescriptor gives null for a missing or compressed entry or on IOException;
 * otherwise it gives a descriptor over the stored bytes, located through the local header.
 */
public class ZipResourceFile {
	private static final int EOCD_SIGNATURE = 0x06054b50;
	private static final int CENTRAL_SIGNATURE = 0x02014b50;
	private static final int LOCAL_SIGNATURE = 0x04034b50;
	private static final int EOCD_SIZE = 22;
	private static final int MAX_COMMENT = 0xffff;
	private static final Charset UTF8 = Charset.forName("UTF-8");

	static final class Entry {
		File file;
		int method;
		long compressedSize;
		long localHeaderOffset;

		// Offset of the entry's data inside the zip file, read from its local header.
		long dataOffset() throws IOException {
			RandomAccessFile raf = new RandomAccessFile(file, "r");
			try {
				byte[] header = new byte[30];
				raf.seek(localHeaderOffset);
				raf.readFully(header);
				if (readInt(header, 0) != LOCAL_SIGNATURE)
					throw new IOException("bad local header in " + file);
				return localHeaderOffset + 30 + readShort(header, 26) + readShort(header, 28);
			} finally {
				raf.close();
			}
		}
	}

	private final Map<String, Entry> entries = new HashMap<String, Entry>();

	public ZipResourceFile(String zipFileName) throws IOException {
		addPatchFile(zipFileName);
	}

	void addPatchFile(String zipFileName) throws IOException {
		File file = new File(zipFileName);
		RandomAccessFile raf = new RandomAccessFile(file, "r");
		try {
			long length = raf.length();
			if (length < EOCD_SIZE)
				throw new IOException("not a zip file: " + zipFileName);
			int tailSize = (int) Math.min(length, EOCD_SIZE + MAX_COMMENT);
			byte[] tail = new byte[tailSize];
			raf.seek(length - tailSize);
			raf.readFully(tail);
			int eocd = -1;
			for (int i = tailSize - EOCD_SIZE; i >= 0; i--) {
				if (readInt(tail, i) == EOCD_SIGNATURE) {
					eocd = i;
					break;
				}
			}
			if (eocd < 0)
				throw new IOException("no end of central directory in " + zipFileName);
			int count = readShort(tail, eocd + 10);
			long cdSize = readInt(tail, eocd + 12) & 0xffffffffL;
			long cdOffset = readInt(tail, eocd + 16) & 0xffffffffL;
			if (cdOffset + cdSize > length)
				throw new IOException("bad central directory in " + zipFileName);
			byte[] cd = new byte[(int) cdSize];
			raf.seek(cdOffset);
			raf.readFully(cd);
			int pos = 0;
			for (int i = 0; i < count; i++) {
				if (pos + 46 > cd.length || readInt(cd, pos) != CENTRAL_SIGNATURE)
					throw new IOException("bad central directory entry in " + zipFileName);
				int nameLength = readShort(cd, pos + 28);
				int extraLength = readShort(cd, pos + 30);
				int commentLength = readShort(cd, pos + 32);
				Entry entry = new Entry();
				entry.file = file;
				entry.method = readShort(cd, pos + 10);
				entry.compressedSize = readInt(cd, pos + 20) & 0xffffffffL;
				entry.localHeaderOffset = readInt(cd, pos + 42) & 0xffffffffL;
				entries.put(new String(cd, pos + 46, nameLength, UTF8), entry);
				pos += 46 + nameLength + extraLength + commentLength;
			}
		} finally {
			raf.close();
		}
	}

	public AssetFileDescriptor getAssetFileDescriptor(String assetPath) {
		Entry entry = entries.get(assetPath);
		if (entry == null || entry.method != 0)
			return null;
		try {
			long offset = entry.dataOffset();
			ParcelFileDescriptor pfd = ParcelFileDescriptor.open(entry.file, ParcelFileDescriptor.MODE_READ_ONLY);
			return new AssetFileDescriptor(pfd, offset, entry.compressedSize);
		} catch (IOException e) {
			return null;
		}
	}

	private static int readShort(byte[] b, int off) {
		return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8;
	}

	private static int readInt(byte[] b, int off) {
		return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | (b[off + 3] & 0xff) << 24;
	}
}
