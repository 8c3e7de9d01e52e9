/*
 * Command request holding the parameters of an input prompt: timeout, mode, length bounds, display
 * type, title and content. It extends AbstractCommandRequest and supplies its Command through
 * buildCommand, which creates a new ProtocolMessage on every call.
 */
package com.newland.me.input;

import com.newland.me.protocol.ProtocolMessage;
import com.newland.mtype.module.common.lcd.DispType;
import com.newland.mtypex.command.Command;
import com.newland.mtypex.request.AbstractCommandRequest;

public class InputRequest extends AbstractCommandRequest {

	@Override
	public Command buildCommand() {
		return new ProtocolMessage();
	}
	
	public static final int MODE_ONE = 1;
	public static final int MODE_TWO = 2;
	public static final int MODE_THREE = 3;
	public static final int MODE_FOUR = 4;
	
	private int timeOut;
	private int mode;
	private int minLength;
	private int maxLen;
	private DispType dispType;
	private String title;
	private String content;
	
	/**
	 * The mode is not checked against the four MODE constants; any int is stored as given.
	 */
	public InputRequest(int timeOut, int mode, int minLength, int maxLen, DispType dispType, String title, String content) {
		super();
		this.timeOut = timeOut;
		this.mode = mode;
		this.minLength = minLength;
		this.maxLen = maxLen;
		this.dispType = dispType;
		this.title = title;
		this.content = content;
	}
	
}
