/*
 * Delegates image decoding to a DhFileDecoder built in its constructor; the key-only form leaves
 * the default key, listener and device password empty.
 */
package app.decode;

import com.nostra13.universalimageloader.core.decode.FileImageDecoder;

import java.io.File;

public class ProtectedFileDecoder implements FileImageDecoder {

	public DhFileDecoder decoder;

	public ProtectedFileDecoder(String key, String defaultKey)
	{
		this(key, defaultKey, null);
	}

	public ProtectedFileDecoder(String key, String defaultKey, DhFileDecoder.DecodeListener listener)
	{
		// "admin" is passed as the user name, and defaultKey is also used as the device password.
		decoder = new DhFileDecoder(key, defaultKey, "admin", defaultKey, listener);
	}

	public ProtectedFileDecoder(String key)
	{
		decoder = new DhFileDecoder(key);
	}

	@Override
	public File fileImageDecode(File file) {
		return decoder.fileImageDecode(file);
	}
}
