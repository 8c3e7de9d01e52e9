package com.newland.me.iccard;

import com.newland.mtypex.command.RequestCommand;

/**
 * IC卡槽状态查询请求，无实际数据下发
 *
 */
public class IccSlotQuery extends RequestCommand {
}
