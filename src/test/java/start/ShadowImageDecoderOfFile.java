package start;

import android.graphics.ImageDecoder;
import android.os.Build;

import java.io.FileDescriptor;
import java.io.FileInputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

/**
 * The host's part: Robolectric's image decoder reads no file descriptor on this SDK, where the
 * device's also takes the length. An image opened by its content Uri, as an ImageView shows one,
 * is read from the descriptor's stream, as Robolectric reads the other images.
 */
@Implements(value = ImageDecoder.class, isInAndroidSdk = false)
public class ShadowImageDecoderOfFile extends ShadowImageDecoder {

	/**
	 * Only from S, where the descriptor comes with a length; earlier SDKs keep Robolectric's own
	 * reading.
	 */
	@Implementation(minSdk = Build.VERSION_CODES.S)
	protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src) {
		// The length is ignored, and the stream reads to the descriptor's end. The 8192-byte array
		// is the decoder's read buffer.
		return nCreate(new FileInputStream(fd), new byte[8192], preferAnimation, src);
	}
}
