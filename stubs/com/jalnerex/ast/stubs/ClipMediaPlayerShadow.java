/*
 * Stand-in for the device's media player (Robolectric shadow, not app code): Robolectric's
 * ShadowMediaPlayer plays only data sources registered ahead, so this registers each clip with
 * the duration read from its bytes before handing on. The player then completes after that time.
 */
package com.jalnerex.ast.stubs;

import android.media.MediaPlayer;

import java.io.FileDescriptor;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@Implements(MediaPlayer.class)
public class ClipMediaPlayerShadow extends ShadowMediaPlayer {
	@Implementation
	@Override
	protected void setDataSource(FileDescriptor fd, long offset, long length) throws IOException {
		addMediaInfo(DataSource.toDataSource(fd, offset, length),
				new MediaInfo(ClipDuration.millis(fd, offset, length), 0));
		super.setDataSource(fd, offset, length);
	}
}
