package com.newland.me.pin2;

import com.newland.mtypex.command.BaseCommand;

/**
 * 加密通讯PIN处理命令发送封装实现.
 * <p/>
 */
public class PinCommand extends BaseCommand {
}
