/*
 * Serializes any object to a JSON string with a fresh default Gson.
 */
package com.common.util;

import com.google.gson.Gson;

public class JsonTools {
	public static String createJsonString(Object value) {
		return new Gson().toJson(value);
	}
}
