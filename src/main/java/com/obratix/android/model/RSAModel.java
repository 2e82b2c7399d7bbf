package com.obratix.android.model;

/**
 * RSA key with its hash and timestamp; the timestamp is an int.
 */
public class RSAModel {
		/**
		 * rsa key
		 */
		public String rsa_key;
		
		/**
		 * 混淆hash
		 */
		public String hash;
		
		
		/**
		 * 时间戳
		 */
		public int timestamp;
}
