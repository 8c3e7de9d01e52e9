/*
 * Holds one MSG table row as four string fields with getters and setters, serializable so it can
 * be passed whole between components.
 */
package com.drarevio;

import java.io.Serializable;

/**
 * 数据库中的MSG表对应的实体类封装实体
 */
public final class Msg implements Serializable {
	private String id;
	private String title;
	private String text;
	private String flag;

	public Msg() {
	}

	public final String getId() {
		return id;
	}

	public final void setId(final String id) {
		this.id = id;
	}

	public final String getTitle() {
		return title;
	}

	public final void setTitle(final String title) {
		this.title = title;
	}

	public final String getText() {
		return text;
	}

	public final void setText(final String text) {
		this.text = text;
	}

	public final String getFlag() {
		return flag;
	}

	public final void setFlag(final String flag) {
		this.flag = flag;
	}

	@Override
	public final String toString() {
		String msg;
		// A field that is null prints as the text null, since string concatenation converts it.
		msg = "key_id = " + id + ", key_title = " + title + ", key_text=" + text + ", key_flag=" + flag;
		return msg;
	}

}
