package com.android.framework.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FrameUtils {


	public static String getMD5(String string) {
		String uniqueID = "";
		MessageDigest messagedigest = null;
		try {
			messagedigest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException nsaex) {
			nsaex.printStackTrace();
		}
		messagedigest.update(string.getBytes());
		byte[] md5Data = messagedigest.digest();
		for (int i = 0; i < md5Data.length; i++) {
			int b = (0xFF & md5Data[i]);
			if (b <= 0xF)
				uniqueID += "0";
			uniqueID += Integer.toHexString(b);
		}
		return uniqueID;
	}

}
