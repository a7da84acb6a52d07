package com.rentevo.nexus2.cpi;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

// AES/CBC cipher of the CPI packets: keyHex and ivHex are 32-digit hex strings, decoded to the AES key and the IV.
final class CryptoHelper
{
	private SecretKeySpec key;
	private IvParameterSpec iv;

	CryptoHelper(String keyHex, String ivHex)
	{
		// 32 hex digits give 16 bytes: an AES-128 key and an IV of one 16-byte block.
		this.key = new SecretKeySpec(fromHex(keyHex), "AES");
		this.iv = new IvParameterSpec(fromHex(ivHex));
	}

	final byte[] encrypt(String text) throws Exception
	{
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, this.key, this.iv);
		return cipher.doFinal(text.getBytes("UTF-8"));
	}

	/**
	 * Takes hex text and returns raw bytes; encrypt returns raw bytes, which callers turn into hex
	 * with toHex.
	 */
	final byte[] decrypt(String hex) throws Exception
	{
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, this.key, this.iv);
		return cipher.doFinal(fromHex(hex));
	}

	static String toHex(byte[] data)
	{
		StringBuffer buff = new StringBuffer(data.length * 2);
		for (int i = 0; i < data.length; i++)
		{
			buff.append(Character.forDigit((data[i] >> 4) & 0x0f, 16));
			buff.append(Character.forDigit(data[i] & 0x0f, 16));
		}
		return buff.toString();
	}

	private static byte[] fromHex(String hex)
	{
		// An odd trailing digit is dropped; a non-hex pair throws NumberFormatException.
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++)
		{
			data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return data;
	}
}
