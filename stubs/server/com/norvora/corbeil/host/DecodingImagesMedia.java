/*
 * Stand-in for the part of the Android host that Robolectric leaves out: Robolectric's own shadow
 * of MediaStore.Images.Media.getBitmap gives a blank 100x100 bitmap whatever the Uri holds;
 * Android decodes the picture that the ContentResolver opens. Registered in
 * src/test/resources/robolectric.properties.
 */
package com.norvora.corbeil.host;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaStore.Images.Media.class)
public class DecodingImagesMedia {

	@Implementation
	protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
		InputStream input = cr.openInputStream(url);
		try {
			return BitmapFactory.decodeStream(input);
		} finally {
			input.close();
		}
	}
}
