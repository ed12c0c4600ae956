/*
 * Stand-in for the device's metadata reader (Robolectric shadow, not app code): Robolectric's
 * ShadowMediaMetadataRetriever knows only metadata registered ahead, so this registers each
 * clip's duration, read from its bytes, before handing on.
 */
package com.jalnerex.ast.stubs;

import android.media.MediaMetadataRetriever;

import java.io.FileDescriptor;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

@Implements(MediaMetadataRetriever.class)
public class ClipMetadataRetrieverShadow extends ShadowMediaMetadataRetriever {
	@Implementation
	@Override
	protected void setDataSource(FileDescriptor fd, long offset, long length) {
		try {
			addMetadata(DataSource.toDataSource(fd, offset, length),
					MediaMetadataRetriever.METADATA_KEY_DURATION,
					String.valueOf(ClipDuration.millis(fd, offset, length)));
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
		super.setDataSource(fd, offset, length);
	}
}
