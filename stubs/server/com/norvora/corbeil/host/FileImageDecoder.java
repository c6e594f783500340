/*
 * Stand-in for the part of the Android host that Robolectric leaves out: Robolectric's own shadow
 * of ImageDecoder decodes bytes, streams and assets, but not the file that a ContentResolver opens
 * (ImageView.setImageURI goes that way); Android decodes it. Registered in
 * src/test/resources/robolectric.properties; native graphics keep Robolectric's native shadow.
 */
package com.norvora.corbeil.host;

import android.graphics.ImageDecoder;
import android.os.Build;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowNativeImageDecoder;

@Implements(value = ImageDecoder.class, isInAndroidSdk = false, shadowPicker = FileImageDecoder.Picker.class)
public class FileImageDecoder extends ShadowImageDecoder {

	/** This shadow in legacy graphics, Robolectric's native one in native graphics. */
	public static final class Picker extends GraphicsShadowPicker<Object> {
		public Picker() {
			super(FileImageDecoder.class, ShadowNativeImageDecoder.class);
		}
	}

	/** Decodes the file from its current offset; the descriptor stays open for its owner to close. */
	@Implementation(minSdk = Build.VERSION_CODES.S)
	protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
			ImageDecoder.Source src) throws IOException {
		byte[] bytes = new FileInputStream(fd).readAllBytes();
		return ImageDecoder_nCreateByteArray(bytes, 0, bytes.length, src);
	}
}
