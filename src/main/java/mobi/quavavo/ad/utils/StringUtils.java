/*
 * Turns URL parameter data into encrypted, URL-safe text and back using AesCipher, with the
 * charset names for URL encoding taken from a table built at class load. Both encryptUrlData
 * overloads share encodeUrlParam, and decodeUrlParam undoes its steps in reverse order.
 */
package mobi.quavavo.ad.utils;

import android.annotation.SuppressLint;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class StringUtils {

	@SuppressLint("NewApi")
	public static String encryptUrlData(StringBuilder data) throws Exception
	{
		String result = "";
		try
		{

			result = data.toString();
			// When AesCipher.guard is nonzero the text is returned as is, unencrypted; empty text
			// is also returned unchanged.
			if(AesCipher.guard != 0)
			{
				return result;
			}
			if(!result.isEmpty())
			{
				result = encodeUrlParam(data.toString());
			}

		}
		catch(Exception ex)
		{
			throw ex;
		}

		return result;
	}

	private static String encodeUrlParam(String url) throws Exception, UnsupportedEncodingException
	{
		AesCipher cipher = new AesCipher();
		String encrypted = cipher.encrypt(url);

		// Cipher output has '+' and '/' swapped for '-' and '_' and is then URL-encoded with the
		// charset named by lookupStrings[1].
		encrypted = encrypted.replace('+', '-');
		encrypted = encrypted.replace('/', '_');
		encrypted = URLEncoder.encode(encrypted, lookupStrings[1]);
		return encrypted;
	}

	@SuppressLint("NewApi")
	public static String encryptUrlData(String data) throws Exception
	{
		String result = "";
		try
		{
			result = data;
			if(AesCipher.guard != 0)
			{
				return result;
			}

			if(!result.isEmpty())
			{
				result = encodeUrlParam(data);
			}
		}
		catch(Exception ex)
		{
			throw ex;
		}
		return result;
	}

	public static String decodeUrlParam(String url) throws Exception
	{
		// Runs opposite to encodeUrlParam: URL-decode with lookupStrings[0], restore '+' and '/',
		// then decrypt.
		url = URLDecoder.decode(url, lookupStrings[0]);
		AesCipher cipher = new AesCipher();
		url = url.replace('-', '+');
		url = url.replace('_', '/');
		url = cipher.decrypt(url);
		return url;
	}

	private static final String lookupStrings[];

	static
	{

		// Both table entries come from the same encoded literal: the first pass (p == -1) fills
		// index 0 and loops again, the second (p == 0) fills index 1 and exits.
		String arr[] = new String[2];
		String s = "\u003f\u007d\u0020\u0050\u0035";
		int p = -1;
		int index = 0;
		outer:
		do
		{
			char ac[] = s.toCharArray();
			int l = ac.length;
			int i = 0;
			// XOR every character with a repeating five-value key; the first position is always processed
			do
			{
				int k;
				switch (i % 5)
				{
					case 0:
						k = 106;
						break;
					case 1:
						k = 41;
						break;
					case 2:
						k = 102;
						break;
					case 3:
						k = 125;
						break;
					default:
						k = 13;
						break;
				}
				ac[i] = (char)(ac[i] ^ k);
				i++;
			}
			while(i < l);

			String str = (new String(ac)).intern();
			switch (p)
			{
				case 0:
					arr[index] = str;
					break outer;
				default:
					arr[index] = str;
					index = 1;
					s = "\u003f\u007d\u0020\u0050\u0035";
					p = 0;
					continue outer;
			}
		} while (true);
		lookupStrings = arr;
	}
}
