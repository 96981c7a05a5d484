/*
 * Formats chat timestamps into short display labels. showChatDate sorts a date into buckets by
 * whole 24-hour periods since now, using getDateDifference. transTime instead compares the date
 * with local midnight and the current weekday, and labels it as today, yesterday, a day earlier
 * this week, or an older date.
 */
package com.example.administrator.tiaojiezaixian.utils;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ChatDate {

	/**
	 * Whole days between the dates, in either order; the millisecond gap is integer-divided before
	 * abs, so 47 hours gives 1.
	 */
	public static long getDateDifference(Date start, Date end) {
		return Math.abs((start.getTime() - end.getTime()) / (1000 * 60 * 60 * 24));
	}

	/**
	 * Whole seconds between the dates, truncated, e.g. 2,999 ms gives 2.
	 */
	public static long getTimeDifference(Date start, Date end) {
		return Math.abs((start.getTime() - end.getTime()) / 1000);
	}

	public static String showChatDate(Date date) {
		Date nowDate = new Date(System.currentTimeMillis());
		String chatShowDate;
		// Counts elapsed 24-hour periods, not calendar days: a message 30 hours old gives 1 and is
		// shown with the 昨天 prefix.
		long difference = getDateDifference(nowDate, date);
		if (difference >= 365L) {
			SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy/MM/dd    HH:mm");
			chatShowDate = simpleDate.format(date);
		} else if ((difference < 365L) && (difference >= 7L)) {
			SimpleDateFormat simpleDate = new SimpleDateFormat("MM月dd日  HH:mm");
			chatShowDate = simpleDate.format(date);
		} else if ((difference < 7L) && (difference >= 2L)) {
			// E prints the day-of-week name in the default locale, for 2 to 6 periods back.
			SimpleDateFormat simpleDate = new SimpleDateFormat("E  HH:mm");
			chatShowDate = simpleDate.format(date);
		} else if ((difference < 2L) && (difference >= 1L)) {
			SimpleDateFormat simpleDate = new SimpleDateFormat("HH:mm");
			chatShowDate = "昨天    " + simpleDate.format(date);
		} else {
			SimpleDateFormat simpleDate = new SimpleDateFormat("HH:mm");
			chatShowDate = simpleDate.format(date);
		}

		return chatShowDate;
	}

	public static String transTime(Date date) {
		// 时间戳
		Long longtime=date.getTime();

		//获取 当前时间
		Date now = new Date();

		//获取当前凌晨
		Log.e("时间","打印零点"+(now.getTime()-(now.getTime()%(1000*60*60*24))-(1000*60*60*8)));
		String transtime = null;
		//今天 日期 (表现形式)
		SimpleDateFormat todayform = new SimpleDateFormat("HH:mm");
		//跨天日期(表现形式)
		SimpleDateFormat dayform = new SimpleDateFormat("MM月dd日    HH:mm");
		// 用来获取当前是周几
		Calendar calendar = Calendar.getInstance();
		Long currentTimertrans = calendar.getTimeInMillis();
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; the branches below use it to find
		// how far back this week's Monday lies.
		int currentWeek = calendar.get(Calendar.DAY_OF_WEEK);
		Log.e("时间", "将之间设置到凌晨");
		//当前的凌晨
		Calendar midnight = Calendar.getInstance();
		// Truncates a fresh calendar to 00:00:00.000 in the default time zone; anything at or
		// after this instant counts as today.
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		midnight.set(Calendar.MILLISECOND, 0);
		Long currentTimer = midnight.getTimeInMillis();
		Log.e("时间", "打印当前System.currentTimeMillis()" + System.currentTimeMillis()
				+ "打印设定完的时间currentTimertrans=" + currentTimertrans+"周几currentWeek="+currentWeek+";;;;;"+"和凌晨的currentTimer="+ currentTimer);
		//获取传递的日期是天微单位
		int days = (int) ((currentTimer - longtime) / (1000 * 60 * 60 * 24));
		Log.e("时间", "打印传递的时间infoTime" + longtime+"周几infoWeek="+longtime
				+"打印间隔天数days="+days);

		if (longtime >= currentTimer) {
			//大于 今天的凌晨直接转换成时间
			transtime = todayform.format(new Date(longtime));
		} else {
			// Only times a full day or more before midnight, i.e. before yesterday, come here;
			// anything less gets the yesterday label.
			if (currentTimer - longtime >= (1000 * 60 * 60 * 24)) {
				//判断周几
				if (currentWeek == 1) {
					if (days > 5) {
						transtime = dayform.format(new Date(longtime));
					} else if(days==5){
						transtime="周一    "+todayform.format(new Date(longtime));
					} else if(days==4){
						transtime="周二    "+todayform.format(new Date(longtime));
					}else if(days==3){
						transtime="周三    "+todayform.format(new Date(longtime));
					}else if(days==2){
						transtime="周四    "+todayform.format(new Date(longtime));
					}else if(days==1){
						transtime="周五    "+todayform.format(new Date(longtime));
					}else if(days==0){
						transtime="周六    "+todayform.format(new Date(longtime));
					}

				} else if (currentWeek == 2) {
					transtime = dayform.format(new Date(longtime));
				} else if (currentWeek == 3) {
					transtime = dayform.format(new Date(longtime));
				} else if (currentWeek == 4) {
					// Each later weekday moves the cut-off by one; on Thursday, for example, days
					// 2 means Monday.
					if (days > 1) {
						transtime = dayform.format(new Date(longtime));
					} else if(days==1){
						transtime="周一    "+todayform.format(new Date(longtime));
					} else if(days==0){
						transtime="周二    "+todayform.format(new Date(longtime));
					}
				} else if (currentWeek == 5) {
					if (days > 2) {
						transtime = dayform.format(new Date(longtime));
					} else if(days==2){
						transtime="周一    "+todayform.format(new Date(longtime));
					} else if(days==1){
						transtime="周二    "+todayform.format(new Date(longtime));
					} else if(days==0){
						transtime="周三    "+todayform.format(new Date(longtime));
					}
				} else if (currentWeek == 6) {
					if (days > 3) {
						transtime = dayform.format(new Date(longtime));
					} else if(days==3){
						transtime="周一    "+todayform.format(new Date(longtime));
					}else if(days==2){
						transtime="周二    "+todayform.format(new Date(longtime));
					}else if(days==1){
						transtime="周三    "+todayform.format(new Date(longtime));
					}else if(days==0){
						transtime="周四    "+todayform.format(new Date(longtime));
					}
				} else if (currentWeek == 7) {
					if (days > 4) {
						transtime = dayform.format(new Date(longtime));
					} else if(days==4){
						transtime="周一    "+todayform.format(new Date(longtime));
					}else if(days==3){
						transtime="周二    "+todayform.format(new Date(longtime));
					}else if(days==2){
						transtime="周三    "+todayform.format(new Date(longtime));
					}else if(days==1){
						transtime="周四    "+todayform.format(new Date(longtime));
					}else if(days==1){
						transtime="周五    "+todayform.format(new Date(longtime));
					}
				}
			} else {
				//间隔为一天 就表示为 昨天
				transtime="昨天    "+todayform.format(new Date(longtime));
			}
		}

		return transtime;
	}
}
