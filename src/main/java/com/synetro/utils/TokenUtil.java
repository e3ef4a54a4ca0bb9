/*
 * Builds a 32-character sign from a millisecond timestamp, the year, month and day derived from
 * it, and the token.
 */
package com.synetro.utils;

public class TokenUtil {

	/**
	 * token校验
	 */
	public static String createSign(String timestamp,String token){
		String sign = null;
		if(StringUtil.isBlank(timestamp)||StringUtil.isBlank(token)){
			return "";
		}
		String date = MyDateUtil.getStringDate(Long.parseLong(timestamp), "yyyy-MM-dd");
		String y = date.split("-")[0];
		String m = date.split("-")[1];
		String d = date.split("-")[2];
		int iCkeck = Integer.parseInt(y) - Integer.parseInt(m) - Integer.parseInt(d);
		int iCkeck2 =  Integer.parseInt(y) + Integer.parseInt(m) + Integer.parseInt(d);

		long ts = (Long.parseLong(timestamp)/iCkeck) + iCkeck2 + (Long.parseLong(timestamp) - 8888);
		// With month 3 and day 5, index is 2, so the token's first two characters are dropped. A
		// sign shorter than 32 is padded with the token's own prefix, so the token must be long
		// enough for both substrings.
		int index = Math.abs(Integer.parseInt(m) - Integer.parseInt(d));
		String tk = token.substring(index);
		sign = tk+ts;
		if(sign.length() > 32){
			sign = sign.substring(0, 32);
		}else if(sign.length() < 32){
			sign = sign + token.substring(0, 32-sign.length());
		}
		return sign;
	}
}
