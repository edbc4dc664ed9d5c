package com.velderel.fish.model;

import java.io.Serializable;

/**
 * One title/value row of an order (confirm page and order detail). color is a type code: 1 red,
 * 2 green, anything else black.
 */
public class Tip implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title;
	private String content;
	private int color;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public int getColor() {
		return color;
	}
}
