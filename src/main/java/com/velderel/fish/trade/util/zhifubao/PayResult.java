/*
 * Splits the raw string on ";" and keeps the values of resultStatus and memo. Parts in any other
 * shape are skipped.
 */
package com.velderel.fish.trade.util.zhifubao;

/**
 * Alipay's answer "resultStatus={9000};memo={...};result={...}" split into its parts. Any other
 * string, null included, gives empty parts.
 */
public class PayResult {
	private String resultStatus = "";
	private String memo = "";

	public PayResult(String raw) {
		if (raw == null) {
			return;
		}
		for (String part : raw.split(";")) {
			int open = part.indexOf("={");
			// For "resultStatus={9000}", open is 12, key is "resultStatus" and value is
			// substring(14, 18), which is "9000".
			if (open < 0 || !part.endsWith("}")) {
				continue;
			}
			String key = part.substring(0, open).trim();
			String value = part.substring(open + 2, part.length() - 1);
			if (key.equals("resultStatus")) {
				resultStatus = value;
			} else if (key.equals("memo")) {
				memo = value;
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getMemo() {
		return memo;
	}
}
