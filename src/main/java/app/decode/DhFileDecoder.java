/*
 * Decodes image files that start with a 4-byte DHAV marker, acting as a Universal Image Loader
 * file decoder. fileImageDecode reads the header; on a match, decryptFile runs the SDK decryption
 * into a sibling ".dh" file, first with key and then, after a key error, with defaultKey. Outcomes
 * are reported through the optional DecodeListener. applyCryptRule sets the SDK's global crypt
 * rule once per instance before the first decryption. Files without the marker, and files whose
 * decryption fails, are returned unchanged.
 */
package app.decode;

import android.text.TextUtils;

import app.crypto.KeyHelper;
import app.fileutil.FileUtil;
import app.fileutil.Logger;

import com.lechange.lcsdk.LCSDK_Crypter;
import com.nostra13.universalimageloader.core.decode.FileImageDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class DhFileDecoder implements FileImageDecoder {

	public String key;
	public String devicePassword;
	public String userName;
	/**
	 * Set after the first setCryptRule call, so later decryptions by this instance skip that call.
	 */
	public volatile boolean ruleApplied = false;

	public String defaultKey;
	public static class HeaderReader
	{
		/**
		 * Reads the first four bytes as a little-endian int, so bytes 0x44, 0x48, 0x41, 0x56 give
		 * 0x56414844. A null or shorter array gives 0.
		 */
		public static int readHeaderInt(byte header[])
		{
			int i = 0;
			if(header != null && header.length >= 4)
			{
				for(int k = 0; k < 4; k++)
					i += (header[k] & 0xff) << k * 8;
			}
			return i;
		}


	}

	public static interface DecodeListener {
		public void onError(int errcode);
		public void onSuccess(String key);
	}
	
	public DecodeListener listener;

	public DhFileDecoder(String key) {
		this.key = key;
		devicePassword = "";
		userName = "";
		defaultKey = "";
	}

	public DhFileDecoder(String key, String defaultKey, String username, String devicePassword, DecodeListener listener)
	{
		this.key = key;
		this.defaultKey = (TextUtils.isEmpty(defaultKey)) ? "" : defaultKey;
		this.listener = listener;
		this.devicePassword = TextUtils.isEmpty(devicePassword) ? "" : devicePassword;
		this.userName = TextUtils.isEmpty(username) ? "" : username;

	}

	/**
	 * Reads the whole source into memory and decrypts it into a buffer the same size as the input.
	 * dstFile is written only on success. Returns the SDK status code, or DECRYPT_INTERNER_ERROR
	 * on an I/O failure. fileImageDecode passes the file length as offset.
	 */
	public final int decryptFile(String dstFile, String srcFile, long offset, String key)
	{
		String normalizedKey = KeyHelper.normalizeKey(key);
		int result = LCSDK_Crypter.DECRYPT_INTERNER_ERROR;
		// Always asks for the EASY4IP rule, but it takes effect only if this instance has not set
		// a rule yet.
		applyCryptRule(true);
		byte[] dstBuffer = null;

		try {
			byte[] bytes = FileUtil.readBytes(srcFile);
			dstBuffer = new byte[bytes.length];
			int [] size = new int[2];
			// size[0] passes the output buffer capacity to the SDK, and size[1] starts at 0.
			size[0] = dstBuffer.length;
			size[1] = 0;
			result = LCSDK_Crypter.decryptDataWithoutHead(bytes, (int)offset, normalizedKey, this.devicePassword, key, dstBuffer, size);
			if (result == LCSDK_Crypter.DECRYPT_SUCCESS) {
				FileUtil.writeBytes(dstFile, dstBuffer);
			} else if (result == LCSDK_Crypter.DECRYPT_BUFF_NOT_ENOUGH) {
				// retry with a buffer twice the input size
				byte[] dstBuffer2 = new byte[dstBuffer.length * 2];
				size[0] = dstBuffer2.length;
				size[1] = 0;
				result = LCSDK_Crypter.decryptDataWithoutHead(bytes, (int)offset, normalizedKey, this.devicePassword, key, dstBuffer2, size);
				if (result == LCSDK_Crypter.DECRYPT_SUCCESS) {
					FileUtil.writeBytes(dstFile, dstBuffer2);
				}
			}
		} catch (IOException e) {
			result = LCSDK_Crypter.DECRYPT_INTERNER_ERROR;
		}
		return result;
	}


	public final void notifyError(int errcode)
	{
		if (listener != null)
		{
			listener.onError(errcode);
		}
	}

	public final void notifySuccess(final String key)
	{
		if (listener != null)
		{
			listener.onSuccess(key);
		}
	}

	public final void applyCryptRule(boolean isMmsSync) {
		if (!this.ruleApplied) {
			if (isMmsSync) {
				LCSDK_Crypter.setCryptRule(LCSDK_Crypter.cryptRule.RULE_EASY4IP);
			} else {
				LCSDK_Crypter.setCryptRule(LCSDK_Crypter.cryptRule.RULE_LECHANGE);
			}


			this.ruleApplied = true;
		}
	}

	@Override
	public File fileImageDecode(File file) {
		if (file != null)
		{
			FileInputStream fis = null;
			byte[] header = new byte[4];
			try
			{
				fis = new FileInputStream(file);
				// An empty file makes read return -1 and is passed through unchanged. A file
				// shorter than four bytes leaves zeros in the header, so it cannot match the
				// marker.
				if (fis.read(header) == -1)
				{
					return file;
				}

				int head = HeaderReader.readHeaderInt(header);
				if (head == 0x56414844)//DHAV
				{
					// Closed before decrypting, because decryptFile rereads the file by path; the
					// finally block closes it again.
					fis.close();
					File dstFile = new File(file.getAbsolutePath() + ".dh");
					if (!dstFile.exists())
					{
						dstFile.createNewFile();
					}

					Logger.info("dahua", "解密前");
					int ret = decryptFile(dstFile.getAbsolutePath(), file.getAbsolutePath(), file.length(), key == null ? "" :key);

					Logger.info("dahua", "解密后");
					if (ret == LCSDK_Crypter.DECRYPT_SUCCESS)
					{
						Logger.debug("DHFileImageDecode", "onSuccess key");
						// The listener gets this.key, the same value given to decryptFile except
						// that null becomes "".
						notifySuccess(this.key == null ? "" : this.key);
						file.delete();
						return dstFile;

					} else if(ret == LCSDK_Crypter.DECRYPT_KEY_ERROR || ret == LCSDK_Crypter.DECRYPT_DEVICE_KEY_ERROR)
					{
						// There is no retry when no default key exists or it equals the key just
						// rejected, since that would repeat the same attempt.
						if (TextUtils.isEmpty(defaultKey) || defaultKey.equals(key))
						{
							Logger.debug("DHFileImageDecode", "onError key");
							notifyError(ret);
							return file;
						} else {
							ret = decryptFile(dstFile.getAbsolutePath(), file.getAbsolutePath(), file.length(), defaultKey);
							if (ret == LCSDK_Crypter.DECRYPT_SUCCESS)
							{
								Logger.debug("DHFileImageDecode", "onSuccess defaultkey");
								notifySuccess(defaultKey);
								file.delete();
								return dstFile;
							} else if(ret == LCSDK_Crypter.DECRYPT_KEY_ERROR || ret == LCSDK_Crypter.DECRYPT_DEVICE_KEY_ERROR)
							{
								Logger.debug("DHFileImageDecode", "onError defaultkey");
								notifyError(ret);
								return file;
							}
						}
					}
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}finally {
				if (fis != null)
				{
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		// Reached when there is no marker, on I/O errors, and on failure codes other than the two
		// key errors; the listener is not called in those cases.
		return file;
	}

	public static String identity(String value) {
		return value;
	}
}
