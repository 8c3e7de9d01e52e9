/*
 * Request holding a key sound mode, created through two factories that fix it at 0 or 1.
 */
package com.newland.me.command;

import com.newland.mtypex.request.CommandRequest;

public class KeySoundSetting extends CommandRequest {

	/**
	 * 密钥声音模式<br/>
	 * 1 输入密钥的过程中，密钥键盘有声音提示<br/>
	 * 0 输入密钥的过程中，密钥键盘无声音提示
	 */
	private int keySoundMode;

	/**
	 * Protected, so code outside this package and its subclasses must use the factories.
	 */
	protected KeySoundSetting(int keySoundMode) {
		super();
		this.keySoundMode = keySoundMode;
	}

	public static KeySoundSetting createSilent() {
		return new KeySoundSetting(0);
	}

	public static KeySoundSetting createSound() {
		return new KeySoundSetting(1);
	}
}
