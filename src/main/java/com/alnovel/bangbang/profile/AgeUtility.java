package com.alnovel.bangbang.profile;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class AgeUtility {
	
	//==========================================================================
	// PUBLIC TYPE PART
	//==========================================================================
	
	// Public Static

	public static int getAge(long dateOfBirth) {
		GregorianCalendar now = new GregorianCalendar();
		now.setTime(new Date());
		
		GregorianCalendar birth = new GregorianCalendar();
		birth.setTimeInMillis(dateOfBirth);
		
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		// One year less while this year's birthday is still to come.
		birth.set(Calendar.YEAR, now.get(Calendar.YEAR));
		if (birth.after(now)) {
			age--;
		}
		
		return age;
	}

}
