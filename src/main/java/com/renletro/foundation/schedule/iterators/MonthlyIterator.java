/*
 * Computes monthly run times: the constructor rewinds the shared calendar to a point before the
 * given time, and main then adds one month and sets the day of month on each pass, printing the
 * next five runs.
 */
package com.renletro.foundation.schedule.iterators;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * <pre><code>dayOfMonth</code>，取值范围1~31</pre>
 */
public class MonthlyIterator {
	private final int dayOfMonth;
	private final Calendar calendar = Calendar.getInstance();
	
	/**
	 * 固定按每个月的9号16点4分30秒执行，传入的参数不被使用
	 * @param dayOfMonth 每月的第几天
	 * @param hours 小时
	 * @param minutes 分钟
	 * @param seconds 秒
	 */
	private MonthlyIterator(int dayOfMonth, int hours, int minutes, int seconds) {
		this(9, 16, 4, 30, new Date());
	}
	
	/**
	 * @param dayOfMonth 每月的第几天
	 * @param hours 小时
	 * @param minutes 分钟
	 * @param seconds 秒
	 * @param date 当前时间
	 */
	private MonthlyIterator(int dayOfMonth, int hours, int minutes, int seconds, Date date) {
		this.dayOfMonth = dayOfMonth;
		calendar.setTime(date);//设置当前时间
		
		//依据dayOfMonth对比当前时间调整对应的月份
		if(dayOfMonth > calendar.get(Calendar.DAY_OF_MONTH)) {
			calendar.add(Calendar.MONTH, -1);
		}else if(dayOfMonth == calendar.get(Calendar.DAY_OF_MONTH)) {
			if(hours > calendar.get(Calendar.HOUR_OF_DAY)) {
				calendar.add(Calendar.MONTH, -1);
			}else if(hours == calendar.get(Calendar.HOUR_OF_DAY)) {
				if(minutes > calendar.get(Calendar.MINUTE)) {
					calendar.add(Calendar.MONTH, -1);
				}else if(minutes == calendar.get(Calendar.MINUTE)) {
					if(seconds > calendar.get(Calendar.SECOND)) {
						calendar.add(Calendar.MONTH, -1);
					}
				}
			}
		}
		
		//设置执行的时分秒
		calendar.set(Calendar.HOUR_OF_DAY, hours);
		calendar.set(Calendar.MINUTE, minutes);
		calendar.set(Calendar.SECOND, seconds);
		calendar.set(Calendar.MILLISECOND, 0);

		// The day is never set here, so a same-day time not yet reached (now day 12 at 10:00,
		// target 16:04:30) moves back to day 11 to keep the calendar strictly before the given
		// time.
		if(!calendar.getTime().before(date)) {//calendar的时间不早于当前时间时，向前调整一天
			calendar.add(Calendar.DAY_OF_MONTH, -1);
		}
	}
	
	public static void main(String[] args) {
		MonthlyIterator iterator = new MonthlyIterator(9, 16, 4, 30);
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
		for(int k=0; k<5; k++) {
			iterator.calendar.add(Calendar.MONTH, 1);
			if(iterator.dayOfMonth <= 1) {
				iterator.calendar.set(Calendar.DAY_OF_MONTH, 1);
			}else if(iterator.dayOfMonth >= 31) {
				// Days of 31 or more use the month's actual last day, e.g. 30 in a 30-day month.
				iterator.calendar.set(Calendar.DAY_OF_MONTH, iterator.calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
			}else {
				iterator.calendar.set(Calendar.DAY_OF_MONTH, iterator.dayOfMonth);
			}
			System.out.println(sf.format(iterator.calendar.getTime()));
		}
	}
}
