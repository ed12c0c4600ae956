/*
 * Stand-in for the device's audio decoder (Robolectric stubs, not app code): works out an MP3
 * clip's length from the clip's own bytes, so that the shadows beside this file can tell
 * MediaPlayer and MediaMetadataRetriever how long a clip is. Constant bit rate is assumed:
 * duration = audio bytes x 8 / bit rate of the first frame.
 */
package com.jalnerex.ast.stubs;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

final class ClipDuration {
	/** Layer III bit rates in kbit/s by header index: MPEG-1, then MPEG-2 and 2.5. */
	private static final int[] MPEG1_KBPS = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
	private static final int[] MPEG2_KBPS = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};

	private ClipDuration() {}

	/**
	 * Milliseconds of the clip that lies length bytes from offset in fd, or 0 when no MPEG audio
	 * frame is found. Reads by position only, so the descriptor's own offset is left alone.
	 */
	static int millis(FileDescriptor fd, long offset, long length) throws IOException {
		// Not closed: closing the stream would close the caller's descriptor.
		FileChannel channel = new FileInputStream(fd).getChannel();
		ByteBuffer head = read(channel, offset, 10);
		long start = 0;
		if (head.remaining() == 10 && head.get(0) == 'I' && head.get(1) == 'D' && head.get(2) == '3') {
			// ID3v2: 10-byte header, a syncsafe size, and 10 more bytes if a footer is flagged.
			start = 10 + ((head.get(6) & 0x7f) << 21 | (head.get(7) & 0x7f) << 14
					| (head.get(8) & 0x7f) << 7 | (head.get(9) & 0x7f));
			if ((head.get(5) & 0x10) != 0)
				start += 10;
		}
		ByteBuffer data = read(channel, offset + start, (int) Math.min(length - start, 64 * 1024));
		for (int i = 0; i + 3 < data.limit(); i++) {
			int b1 = data.get(i + 1) & 0xff;
			int b2 = data.get(i + 2) & 0xff;
			if ((data.get(i) & 0xff) != 0xff || (b1 & 0xe0) != 0xe0 || (b1 & 0x06) != 0x02)
				continue; // not a Layer III frame sync
			int version = (b1 >> 3) & 0x03; // 3: MPEG-1, 2: MPEG-2, 0: MPEG-2.5, 1: reserved
			int index = b2 >> 4;
			if (version == 1 || index == 0 || index == 15)
				continue;
			int kbps = version == 3 ? MPEG1_KBPS[index] : MPEG2_KBPS[index];
			return (int) ((length - start - i) * 8 / kbps);
		}
		return 0;
	}

	private static ByteBuffer read(FileChannel channel, long position, int size) throws IOException {
		ByteBuffer buffer = ByteBuffer.allocate(Math.max(size, 0));
		while (buffer.hasRemaining() && channel.read(buffer, position + buffer.position()) > 0) {
		}
		buffer.flip();
		return buffer;
	}
}
