/*
 * Process-wide key-value store. getSession lazily creates one shared Session whose HashMap holds
 * arbitrary objects until they are removed or cleared.
 */
package com.common.util;

import java.util.HashMap;
import java.util.Map;

public class Session {
	private static Session session = null;
	private Map sessionContainer = null;
	/**
	 * The constructor is public, so new Session() makes a separate map that is not the one
	 * getSession shares.
	 */
	public Session() {
		sessionContainer = new HashMap();
	}
	
	public static Session getSession(){
		if(session == null) session = new Session();
		return session;
	}
	
	public void put(Object key,Object value){
		sessionContainer.put(key, value);
	}
	
	public Object get(Object key){
		return sessionContainer.get(key);
	}
	
	public boolean has(Object key){
		// Tells apart a key mapped to null, which get cannot do.
		return sessionContainer.containsKey(key);
	}
	
	public void remove(Object key){
		sessionContainer.remove(key);
	}
	
	public void clear(){
		sessionContainer.clear();
	}
	

}
