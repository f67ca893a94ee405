/*
 * Serializable record of one medicine's name, dates, daily count and up to five times.
 */
package com.zalrilor.apps.healthcare;

import java.io.Serializable;

public class MedicineBean implements Serializable
{
		String name,start_date,end_date,times_per_day;
		String time1="",time2="",time3="",time4="",time5="";
		public MedicineBean() {
		}
}
