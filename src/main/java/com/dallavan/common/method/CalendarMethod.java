/*
 * Holds one Calendar captured at construction and reads date fields from it, so every getter
 * reports the construction moment rather than the current time. Months are shifted to be 1-based,
 * and the string getters pad to two digits.
 */
package com.dallavan.common.method;

import java.util.Calendar;

/**
 * 功能：日历的功能封装：构造函数防止忘记调用，获取此实例对象，省去set过程，year，month，dayOfMonth等，所有需要使用到日历的功能都可在这里添加
 */
public class CalendarMethod {

    private Calendar mCalendar;

    public CalendarMethod() {
        mCalendar = Calendar.getInstance();
    }

    public int getYear(){
        return mCalendar.get(Calendar.YEAR);
    }
    /**
     * 功能：获取两位数格式的字符串格式的月，如果是一月-9月，则只返回01-09这样的数值
     * @return
     */
    public String getStringMonth(){
        int month = mCalendar.get(Calendar.MONTH) + 1;
        if (month < 10){
            return "0"+month;
        }else {
            return month+"";
        }
    }

    /**
     *
     * 功能：整型的方式返回月，一月的时候，返回的是1
     * @return 月
     */
    public int getIntMonth(){
        return mCalendar.get(Calendar.MONTH) + 1;
    }

    /**
     * 功能：获取天，一般中国格式的日历都有今天是第几天
     * @return
     */
    public int getIntDayOfMonth(){
        return mCalendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 功能：自定义年月，获取此年月一个月的天数，例如，2020年1月，返回31
     * @param year  年
     * @param month 月
     * @return
     */
    public int getdaysAMonth(int year,int month){

        Calendar calendar = Calendar.getInstance();
        // Calendar months are 0-based, so a 1-based month lands on the first day of the next
        // month, and stepping back one day gives the last day of the wanted one; for example 2020,
        // 2 gives March 1, then Feb 29, so 29.
        calendar.set(year,month,1);

        calendar.add(Calendar.DATE, -1);

        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public Calendar getCalendar() {
        return mCalendar;
    }

    /**
     * 功能：以两位格式，返回今天是每个月的第几天，例如01-31
     * @return 两位数格式，例如01-31
     */
    public String getStringDayOfMonth() {
        int dayOfMonth = mCalendar.get(Calendar.DAY_OF_MONTH);
        if (dayOfMonth < 10){
            return "0"+dayOfMonth;
        }else {
            return dayOfMonth+"";
        }
    }

    public int getIntDayOfWeek() {
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so this returns 0 for Sunday through 6 for
        // Saturday.
        return mCalendar.get(Calendar.DAY_OF_WEEK) - 1;
    }
}
