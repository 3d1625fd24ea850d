package com.tms.common.lib;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * A GregorianCalendar that also records whether it carries a date, a time or both. Formatting, SQL
 * output and comparison all branch on these two flags, so a value with neither flag set formats to
 * null.
 */
public class MyDate extends GregorianCalendar implements java.io.Serializable
{
	private static final String rcsId    	   = ": Date.java,v 1.36 2007/01/24 13:34:04 devuser Exp $";
	/**
	 ***********************************************************************************
	 * Constants
	 ***********************************************************************************
	 */
	private static final long   serialVersionUID = 3964954725655583547L;
	
	//SimpleDateFormat: MM = month, dd = day of month, yy = year
	public static String     defaultDateFormat	   = "MM/dd/yy";
	public static String     dateBriefFormat	   = "MM/dd";
	public static String     civilianTimeFormat	   = "hh:mmaaa";
	public static String     militaryTimeFormat	   = "HHmm";
	
	public static String     sqlDateFormat	   = "yyyy-MM-dd";
	public static String     sqlTimeFormat	   = "HH:mm:ss";
	public static String     sqlDateTimeFormat = sqlDateFormat+" "+sqlTimeFormat;
	
	/**
	 * Read once at class load, so a later change to the JVM default time zone does not reach new
	 * instances.
	 */
	private static TimeZone  defaultTimeZone = TimeZone.getDefault();
	
	
	/**
	 * The order is relied on by index: convertStringToDateTime uses index 1 for "N", and the
	 * switch in convertStringToDate maps indexes 0 to 5 to the keywords. "T" must stay before any
	 * other keyword beginning with T, since matching is by prefix and the first hit wins.
	 */
	private static final String[] dateKeyWords = { "T","N","MONTHBEGIN","MONTHEND","YEARBEGIN","YEAREND" };
	
	/**
	 ***********************************************************************************
	 * Private data members
	 ***********************************************************************************
	 */
	private  boolean           storeDate;
	/**
	 * When storeTime is false, setHasTime has zeroed the time fields; when storeDate is false,
	 * setHasDate has set the date to 1 Jan 1970.
	 */
	private  boolean           storeTime;
	
	/**
	 ***********************************************************************************
	 * Static methods
	 ***********************************************************************************
	 */
	
	/**
	 ***********************************************************************************
	 * convertStringToIntTime
	 * @param inValue
	 * @return
	 * @throws ParseException
	 ***********************************************************************************
	 */
	public static int convertStringToIntTime(String inValue) throws ParseException
	{
		// Minutes since midnight for a time string; for example "2:30P" gives 870.
		return convertTimeToIntTime(convertStringToTime(inValue));
	}
	
	/**
	 ***********************************************************************************
	 * convertStringToTime
	 * @param inValue
	 * @return
	 * @throws ParseException
	 ***********************************************************************************
	 */
	public static MyDate convertStringToTime(String inValue) throws ParseException
	{
		// Starts at epoch with no date, so only hour, minute and AM/PM set below carry meaning.
		MyDate		result = new MyDate(0L);
		String		value;
		int			colonPos;
		int			hour;
		boolean		addTwelve = false;
		boolean		amSpecified = false;
		
		result.setHasDate(false);
		value = inValue.toUpperCase();
		// Anything after the first A or P is dropped, so "10:00 AM" and "10:00A" parse the same. A
		// trailing space before the suffix stays in the digits and breaks the parse.
		if (value.indexOf("A") > -1)
		{
			amSpecified = true;
			value = value.substring(0, value.indexOf("A"));
		}
		
		if (value.indexOf("P") > -1)
		{
			addTwelve = true;
			value = value.substring(0, value.indexOf("P"));
		}
		
		// Bare hours are padded to four digits: "9" becomes "0900", "11" becomes "1100".
		if (value.length() == 1)
		{
			value = "0" + value;
		}
		
		if (value.length() == 2)
		{
			value = value + "00";
		}
		
		colonPos = value.indexOf(":");
		// A one-digit hour before the colon is padded so the hour is always the first two
		// characters: "9:15" becomes "0915".
		if (colonPos > -1)
		{
			if (colonPos == 1)
			{
				value = "0" + value;
				colonPos++;
			}
			value = value.substring(0, colonPos)+value.substring(colonPos+1, value.length());
		}
		
		
		try
		{
			result.set(Calendar.AM_PM, Calendar.AM);
			// Only the first four characters are read; any extra digits are ignored, and fewer
			// than four characters throw StringIndexOutOfBoundsException, not ParseException.
			hour = Integer.parseInt(value.substring(0, 2));
			// 12 is handled apart from addTwelve: with A it sets HOUR to 24, which lenient
			// Calendar rolls forward; without A it sets PM plus 24.
			if (hour == 12)
			{
				if (amSpecified)
				{
					
					hour = 24;
				}
				else
				{
					result.set(Calendar.AM_PM, Calendar.PM);
					
					hour += 12;
				}
			}
			else if (addTwelve)
			{
				// With P and an hour of 13 or more, AM_PM stays AM and the 24-hour value in HOUR
				// carries the afternoon.
				if (hour < 12)
				{
					result.set(Calendar.AM_PM, Calendar.PM);
				}
			}
			
			result.set(Calendar.HOUR, hour);
			result.set(Calendar.MINUTE, Integer.parseInt(value.substring(2, 4)));
		}
		catch(NumberFormatException e)
		{
			// Only a non-numeric hour or minute is turned into ParseException, at offset 0.
			throw new ParseException("Invalid time ["+inValue+"]", 0);
		}
		return result;
	}
	
	/**
	 ***********************************************************************************
	 * daysInMonth - 
	 * @param month
	 * @param year
	 * @return
	 ***********************************************************************************
	 */
	public static int daysInMonth(int month, int year)
	{
		// month is zero based as in Calendar. Every year divisible by 4 counts as leap, so 1900
		// and 2100 give 29 days for February.
		int		daysInMonth = 31;
		
		if (month == Calendar.FEBRUARY)
		{
			//every fourth year is taken as a leap year
			if ((year % 4) == 0)
			{
				daysInMonth = 29;
			}
			else
			{
				daysInMonth = 28;
			}
		}
		else if (month == Calendar.APRIL || month == Calendar.JUNE || 
				month == Calendar.SEPTEMBER || month == Calendar.NOVEMBER)
		{
			daysInMonth = 30;
		}
		return daysInMonth;
	}
	
	/**
	 ***********************************************************************************
	 * Converts a String into a MyDate object (a subclass of GregorianCalendar).
	 * The String can be one of three formats:
	 * (1) A date only
	 * (2) A time only - hours and minutes
	 * (3) Both a date and a time - date and time seperated by a space.
	 * @param inValue
	 * @return New MyDate object
	 * @throws ParseException If the String is not in one of the three forms above.
	 ***********************************************************************************
	 */
	public static MyDate convertStringToDateTime(String inValue) throws ParseException
	{
		// Keywords are allowed by default.
		return convertStringToDateTime(inValue, true); //kw allowed
	}
	
	/**
	 ***********************************************************************************
	 * convertStringToDateTime
	 * @param inValue
	 * @return
	 * @throws ParseException
	 ***********************************************************************************
	 */
	public static MyDate convertStringToDateTime(String inValue, boolean allowKeywords) throws ParseException
	{
		MyDate result = null;
		// Null or blank input gives null rather than an exception.
		if ((inValue != null) && (!inValue.trim().equals("")))
		{
			int index;
			String value = inValue.trim();
			
			index = value.indexOf(" ");
			// A space at position 0 cannot occur after trim, so a space here always splits a date
			// part from a time part; the whole time string, including any second word like "PM",
			// goes to convertStringToTime.
			if (index > 0)
			{
				String dateString;
				String timeString;
				
				dateString = value.substring(0, index);
				timeString = value.substring(index+1);
				result = convertStringToDate(dateString, allowKeywords);
				MyDate time = convertStringToTime(timeString);
				// Each time field is copied separately because the time value carries the 1970
				// date; taking its millis would overwrite the parsed date.
				result.set(Calendar.HOUR, time.get(Calendar.HOUR));
				result.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
				result.set(Calendar.SECOND, time.get(Calendar.SECOND));
				result.set(Calendar.MILLISECOND, time.get(Calendar.MILLISECOND));
				result.set(Calendar.AM_PM, time.get(Calendar.AM_PM));
				result.setHasTime(true);
			}
			else if (allowKeywords && value.equalsIgnoreCase(dateKeyWords[1])) //now
			{
				result = new MyDate();
			}
			else
			{
				try
				{
					result = convertStringToDate(value, allowKeywords);
				}
				catch (Throwable e)
				{
					result = convertStringToTime(value);
				}
			}
		}	
		return result;
	}
	
	/**
	 ***********************************************************************************
	 * ConvertTimeToIntTime
	 * @param value
	 * @return
	 ***********************************************************************************
	 */
	public static int convertTimeToIntTime(MyDate value)
	{
		int			result;
		int			minutesOfHour;
		
		// HOUR is the 12-hour field, so PM adds 720 minutes; for example 8:30 PM gives 8*60+30+720
		// = 1230.
		minutesOfHour = value.get(Calendar.HOUR) * 60;
		result = minutesOfHour + value.get(Calendar.MINUTE);
		if (value.get(Calendar.AM_PM) != Calendar.AM)
		{
			result += 720;
		}
		return result;
	}
	
	
	/**
	 ***********************************************************************************
	 * Gets the first year of the current century (e.g. 2000)
	 * @return
	 ***********************************************************************************
	 */
	public static int getCurrentCentury()
	{
		// Year divided and multiplied by 100 drops the last two digits: 2024 gives 2000.
		int result = (new MyDate().get(Calendar.YEAR) / 100) * 100;
		return result;
	}
	
	/**
	 ***********************************************************************************
	 * Gets the century for a two digit year, keeping it within 20 years of the
	 * current year.
	 * @return
	 ***********************************************************************************
	 */
	public static int getCenturyForYear(int twoDigitYear)
	{
		int	 result;
		MyDate temp = new MyDate();
		
		int currCent = (temp.get(Calendar.YEAR) / 100) * 100;
		int currYear = temp.get(Calendar.YEAR) - currCent;
		
		// Sliding window of 20 years around the current year. With the current year 2024 (currYear
		// 24): 03 gives 2000, 44 gives 1900, 01 gives 2100.
		if (currYear - 20 > twoDigitYear)
		{
			result = currCent + 100;
		}
		else if (currYear + 20 < twoDigitYear)
		{
			result = currCent - 100;
		}
		else
		{
			result = currCent;
		}
		return result;
	}
	
	/**
	 ***********************************************************************************
	 * A static method which converts a String to a MyDate object.  The String can be
	 * a date such as MM/dd/yy or one of the keywords T,
	 * N,MONTHBEGIN,MONTHEND,YEARBEGIN,YEAREND.  A keyword may
	 * optionally be followed by a + or - sign and a number.  This represents number of
	 * days to add to the base value (MONTHEND -5).
	 * 
	 * @param inValue String to be parsed
	 * @return
	 * @throws ParseException Thrown when any type of syntactical error occurs.
	 ***********************************************************************************
	 */
	public static MyDate convertStringToDate(String inValue) throws ParseException
	{
		return convertStringToDate(inValue, true);
	}
	
	/**
	 ***********************************************************************************
	 * A static method which converts a String to a MyDate object.  The String can be
	 * a date such as MM/dd/yy or, when allowKeywords is set, one of the keywords T,
	 * N,MONTHBEGIN,MONTHEND,YEARBEGIN,YEAREND.  A keyword may
	 * optionally be followed by a + or - sign and a number.  This represents number of
	 * days to add to the base value (MONTHEND -5).
	 * 
	 * @param inValue String to be parsed
	 * @return
	 * @throws ParseException Thrown when any type of syntactical error occurs.
	 ***********************************************************************************
	 */
	public static MyDate convertStringToDate(String inValue, boolean allowKeywords) throws ParseException
	{
		// Today with time fields zeroed, used both as the keyword base and as the source of a
		// missing month or year.
		MyDate result = new MyDate(true, false); //today at midnight
		String  value = inValue.toUpperCase().trim();
		
		if (allowKeywords)
		{
			for (int i = 0;i < dateKeyWords.length;i++)
			{
				// Prefix match, so "TUESDAY" would match "T" and then fail on the offset parse
				// with NumberFormatException.
				if (value.indexOf(dateKeyWords[i]) == 0)
				{
					String aftKeyword = value.substring(dateKeyWords[i].length(), value.length()).trim();
					int    addVal = 0;
					
					if (aftKeyword != null && !aftKeyword.equals(""))
					{
						// The offset must parse as an int after the keyword, for example "MONTHEND
						// -5" gives -5; a non-number throws NumberFormatException, not
						// ParseException.
						addVal = Integer.parseInt(aftKeyword);
					}
					
					switch (i)
					{
						case 0: //Today
							//Default, do nothing
							break;
						case 1: //Now
							// N replaces the base with the current moment, time included.
							result = new MyDate(true, true);
							break;
						case 2: //MonthBegin
							result.set(Calendar.DAY_OF_MONTH, 1);
							break;
						case 3: //MonthEnd
							result.set(Calendar.DAY_OF_MONTH, daysInMonth(result.get(Calendar.MONTH), result.get(Calendar.YEAR)));
							break;
						case 4: //YearBegin
							result.set(Calendar.DAY_OF_MONTH, 1);
							result.set(Calendar.MONTH, Calendar.JANUARY);
							break;
						case 5: //YearEnd
							result.set(Calendar.DAY_OF_MONTH, 31);
							result.set(Calendar.MONTH, Calendar.DECEMBER);
							break;
					}
					
					// Offset is in days and may move into another month or year: MONTHEND +1 gives
					// the first of next month.
					result.add(Calendar.DAY_OF_YEAR, addVal);
					return result;
				}
			}
		}
		
		
		// Anything after the first space is dropped, so only the date word is parsed here.
		int spacePos = value.indexOf(" ");
		if (spacePos > 0)
		{
			value = value.substring(0, spacePos).trim();
		}
		
		// Dashes are treated as slashes, so "5-9-03" and "5/9/03" read the same.
		value = value.replaceAll("-", "/");
		if (value.indexOf("/") > 0)
		{
			//Have to try to format this
			String firstPart;
			String secondPart;
			String thirdPart;
			
			int firstSlashPos = value.indexOf("/");
			firstPart = value.substring(0, firstSlashPos);
			int secondSlashPos = value.indexOf("/", firstSlashPos+1);
			if (secondSlashPos > 0)
			{
				secondPart = value.substring(firstSlashPos+1, secondSlashPos);
				thirdPart = value.substring(secondSlashPos+1, value.length());
			}
			else
			{
				//No second slash: the next two characters, or the one left, are the second part
				
				secondPart = value.substring(firstSlashPos+1, Math.min(firstSlashPos+3, value.length()));
				thirdPart = value.substring(Math.min(firstSlashPos+3, value.length()), value.length());
			}
			
			//Expand a short year with its century
			if (thirdPart.length() != 4)
			{
				if (thirdPart.length() == 1)
				{
					thirdPart = "0" + thirdPart;
				}
				
				if (thirdPart.length() == 2)
				{
					//Extract the 100 off the front, add the 2 digit
					int twoDigitYear = Integer.parseInt(thirdPart);
					int century = getCenturyForYear(twoDigitYear);
					
					// Century over 100 gives its leading digits: century 2000 and year "03" give
					// "2003". A three-digit year passes through unexpanded.
					thirdPart = (century/100) + thirdPart;
				}
				
			}
			
			if (firstPart.length() == 1)
			{
				firstPart = "0" + firstPart;
			}
			
			if (secondPart.length() == 1)
			{
				secondPart = "0" + secondPart;
			}
			
			// Part order follows the configured date format: month first when it starts with "MM",
			// otherwise the first two parts are swapped so the value is always month, day, year.
			if (getDateFormat().startsWith("MM"))
			{
				value = firstPart + secondPart + thirdPart;
			}
			else
			{
				value = secondPart + firstPart + thirdPart;
			}
		}
		
		// One or two digits mean a day in the current month and year.
		if (value.length() <= 2)
		{
			if (value.length() == 1)
			{
				value = "0" + value;
			}
			
			//Append month
			int month = result.get(Calendar.MONTH)+1;
			
			// The value is month then day whatever the format, as parsed below.
			if (month < 10)
			{
				value = "0"+month+value;
			}
			else
			{
				value = month+value;
			}
		}
		
		
		// Four digits mean month and day; the current year is appended.
		if (value.length() == 4)
		{
			//Need to add year to end
			value = value + result.get(Calendar.YEAR);
		}
		
		//two digit year
		if (value.length() == 6)
		{
			String twoDigitYear = value.substring(4, value.length());
			
			value = value.substring(0, 4) + (getCenturyForYear(Integer.parseInt(twoDigitYear)) / 100) + twoDigitYear;
		}
		
		int		month;
		int		day;
		int		year;
		
		// By here value must be MMDD followed by the year; the month is made zero based for
		// Calendar.
		month = Integer.parseInt(value.substring(0, 2))-1;
		day   = Integer.parseInt(value.substring(2, 4));
		year  = Integer.parseInt(value.substring(4, value.length()));
		
		//make sure date is valid
		if (month < 0 || month > 11)
		{
			throw new ParseException("Invalid month in date [" + inValue + "]", 0);
		}
		else if (day <= 0 || day > daysInMonth(month, year))
		{
			throw new ParseException("Invalid number of days for this month [" + inValue + "]", 4);
		}
		else
		{
			result.set(Calendar.MONTH, month);
			result.set(Calendar.DAY_OF_MONTH, day);
			result.set(Calendar.YEAR, year);
		}
		return result;
	}
	
	/**
	 ***********************************************************************************
	 * Non-static methods
	 ***********************************************************************************
	 */
	
	public MyDate(boolean hasDate, boolean hasTime)
	{
		super(defaultTimeZone);
		setHasDate(hasDate);
		setHasTime(hasTime);
	}
	
	/**
	 ***********************************************************************************
	 * MyDate - Current Date and Time
	 ***********************************************************************************
	 */
	public MyDate()
	{
		// Current date and time in the default zone.
		this(true, true);
	}
	
	/**
	 * ***********************************************************************************
	 * Constructor which creates a MyDate from a Java Date; a null Date gives the epoch.
	 * ***********************************************************************************
	 */
	public MyDate(java.util.Date value)
	{
		this();
		if (value == null)
		{
			// A null Date gives the epoch instead of throwing.
			setTimeInMillis(0);
		}
		else
		{
			setTimeInMillis(value.getTime());
		}
	}
	
	public java.sql.Date asSqlDate()
	{
		return new java.sql.Date(this.getTimeInMillis());
	}
	
	public java.sql.Timestamp asTimestamp()
	{
		return new java.sql.Timestamp(this.getTimeInMillis());
	}
	
	/**
	 * MyDate - Copy of inDate keeping only the requested portions
	 * 
	 * @param hasDate
	 *            use date portion of inDate
	 * @param hasTime
	 *            use time portion of inDate
	 */
	public MyDate(MyDate inDate, boolean hasDate, boolean hasTime)
	{
		// Starts from now, then the millis overwrite it; the flags set afterwards zero whichever
		// portion is not kept.
		this();
		if (inDate == null)
		{
			setTimeInMillis(0);
		}
		else
		{
			setTimeInMillis(inDate.getTimeInMillis());
		}
		setHasDate(hasDate);
		setHasTime(hasTime);
	}

	/**
	 * Both flags are set, so the result counts as a full date and time.
	 */
	public MyDate(long millis)
	{
		this();
		setTimeInMillis(millis);
	}
	
	/**
	 * MyDate - Copy of inDate with date and time
	 */
	public MyDate(MyDate inDate)
	{
		this(inDate, true, true);
	}
	
	/**
	 * MyDate - date only, from year, zero based month and day
	 */
	public MyDate(int year, int month, int day)
	{
		this(true, false);
		set(year, month, day);
	}
	
	
	/**
	 ***********************************************************************************
	 * toSqlBetweenString
	 * @return
	 ***********************************************************************************
	 */
	public String toSqlBetweenString()
	{
		// Spans 00:00:00 to 23:59:59 of this day in JDBC escape form.
		return "between "+beginningOfDay().toSqlString()+" and "+endOfDay().toSqlString();
	}
	
	/**
	 ***********************************************************************************
	 * toSqlString
	 * @return
	 ***********************************************************************************
	 */
	public String toSqlString()
	{
		// JDBC escape syntax chosen by the flags; null when neither flag is set.
		String result = null;
		
		if (hasDate() && hasTime())
		{
			result = "{ts '"+format(sqlDateTimeFormat)+"'}";
		}
		else if (hasDate())
		{
			result = "{d '"+format(sqlDateFormat)+"'}";
		}
		else if (hasTime())
		{
			result = "{t '"+format(sqlTimeFormat)+"'}";
		}
		return result;
	}
	
	/**
	 * getDateFormat - Returns system property for dateFormat or default
	 * format
	 */
	public static  String getDateFormat()
	{
		// A date format set in the system property changes both output and how convertStringToDate
		// orders parsed parts.
		String result = System.getProperty("loadmaster.date_format");
		if (result == null)
		{
			result = defaultDateFormat;
		}
		return result;
	}
	
	/**
	 * getTimeFormat - Returns the civilian format when the system property
	 * for timeFormat is unset or "C", otherwise the military format
	 */
	public static  String getTimeFormat()
	{
		String result = null;
		result = System.getProperty("loadmaster.time_format");
		
		// Any value other than "C" selects 24-hour output.
		if (result == null || "C".equals(result))
		{
			result = civilianTimeFormat;
		}
		else
		{
			result = militaryTimeFormat;
		}
		return result;
	}
	
	/**
	 ***********************************************************************************
	 * getDateTimeFormat
	 * @return
	 ***********************************************************************************
	 */
	public static  String getDateTimeFormat()
	{
		return getDateFormat()+" "+getTimeFormat();
	}
	
	/**
	 ***********************************************************************************
	 * to String method
	 * @return
	 ***********************************************************************************
	 */
	public String toString()
	{
		String result = null;
		if (hasTime() && hasDate())
		{
			result = format(getDateTimeFormat());
		}
		else if (hasDate())
		{
			result = format(getDateFormat());
		}
		else if (hasTime())
		{
			result = format(getTimeFormat());
		}
		return result;
	}
	
	/**
	 ***********************************************************************************
	 * toBriefSTring
	 * @return
	 ***********************************************************************************
	 */
	public String toBriefString()
	{
		String result = null;
		if (hasTime() && hasDate())
		{
			result = format(dateBriefFormat+" "+getTimeFormat());
		}
		else if (hasDate())
		{
			result = format(dateBriefFormat);
		}
		else if (hasTime())
		{
			result = format(getTimeFormat());
		}
		return result;
	}
	
	/**
	 ***********************************************************************************
	 * A method that allows specification of the format via String.
	 * @param formatString A string conforming to the format allowable
	 *           by the SimpleDateFormat class.
	 * @return
	 ***********************************************************************************
	 */
	public String format(String formatString)
	{
		// A new formatter each call avoids sharing SimpleDateFormat, which is not thread safe; it
		// uses this calendar's zone, not the JVM default.
		SimpleDateFormat tempFormat = new SimpleDateFormat();
		tempFormat.setTimeZone(getTimeZone());
		tempFormat.applyPattern(formatString);
		return tempFormat.format(getTime());
	}
	
	/**
	 ***********************************************************************************
	 * Tests the equality of this MyDate and the object.  If the object is not a MyDate
	 * but is a Date we can test without itantiating a MyDate.
	 * @param obj
	 * @return Whether the dates are equal or not.
	 ***********************************************************************************
	 */
	public boolean equals(Object obj)
	{
		boolean result = false;
		if (obj != null)
		{
			if (obj instanceof MyDate)
			{
				MyDate temp = (MyDate) obj;
				result = (temp.getTimeInMillis() == this.getTimeInMillis());
			}
			else if (obj instanceof java.util.Date)
			{
				java.util.Date otherDate = (java.util.Date) obj;
				result = (otherDate.getTime() == this.getTimeInMillis());
			}
			else
			{
				result = super.equals(obj);
			}
		}
		return result;
	}
	
	/**
	 ***********************************************************************************
	 * Calls the underlying Calendar getTimeInMillis().
	 * @return
	 ***********************************************************************************
	 */
	public long getTimeInMillis()
	{
		return super.getTimeInMillis();
	}
	
	/**
	 ***********************************************************************************
	 * ComputeFields
	 ***********************************************************************************
	 */
	public void computeFields()
	{
		super.computeFields();
	}
	
	/**
	 ***********************************************************************************
	 * Subtracts the other data with this date and returns a given interval.  Days are
	 * rounded to the nearest whole day.
	 * @param field Constant in Calendar Class
	 * @param otherDate Realize that valid fields are: MILLISECONDS, SECONDS, MINUTES, 
	 * 					HOURS, DAYS, WEEKS, MONTHS, YEARS
	 * @return
	 ***********************************************************************************
	 */
	public long dateDiff(int field, MyDate otherDate)
	{
		long millisDiff;
		long secondsDiff;
		long minutesDiff;
		long hoursDiff;
		long weeksDiff;
		long daysDiff;
		long result;
		
		if (field == Calendar.MONTH || field == Calendar.YEAR)
		{
			int monthDiff;
			int yearDiff;
			
			yearDiff = get(Calendar.YEAR)-otherDate.get(Calendar.YEAR);
			
			if (field == Calendar.YEAR)
			{
				//not a full year yet
				if (get(Calendar.DAY_OF_YEAR) < otherDate.get(Calendar.DAY_OF_YEAR))
				{
					yearDiff--;
				}
				result = yearDiff;
			}
			else
			{
				int temp;
				
				if (yearDiff == 0)
				{
					// Same year: plain month difference.
					temp = get(Calendar.MONTH) - otherDate.get(Calendar.MONTH);
				}
				else
				{
					// Different years: months left in the other year plus months into this one,
					// then 12 for each full year between. This assumes this date is later; a
					// negative yearDiff is not corrected.
					temp = get(Calendar.MONTH) + (12 - otherDate.get(Calendar.MONTH));
				}
				
				// With 9 May 2003 and 10 Feb 2000: 4 + (12 - 1) = 15, plus 2*12 = 39, minus 1
				// because 9 is before 10, giving 38.
				if (yearDiff > 1)
				{
					temp += (yearDiff - 1) * 12;
				}
				
				if (get(Calendar.DAY_OF_MONTH) < otherDate.get(Calendar.DAY_OF_MONTH))
				{
					temp--;
				}
				
				result = temp;
			}
		}
		else
		{
			millisDiff = getTimeInMillis() - otherDate.getTimeInMillis();
			secondsDiff = (millisDiff / 1000);
			minutesDiff = secondsDiff / 60;
			hoursDiff = minutesDiff / 60;
			daysDiff = Math.round(hoursDiff / 24.0d); //This will be rounded
			weeksDiff = daysDiff / 7;
			
			switch (field)
			{
			case Calendar.MILLISECOND:
				result = millisDiff;
				break;
			case Calendar.SECOND:
				result = secondsDiff;
				break;
			case Calendar.MINUTE:
				result = minutesDiff;
				break;
			case Calendar.HOUR:
			case Calendar.HOUR_OF_DAY:
				result = hoursDiff;
				break;
			case Calendar.DAY_OF_WEEK:
				result = daysDiff;
				break;
			case Calendar.WEEK_OF_YEAR:
			case Calendar.WEEK_OF_MONTH:
				result = weeksDiff;
				break;
			
			default:
				result = daysDiff;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Returns the value of the storeTime Boolean
	 */
	public boolean hasTime()
	{
		return storeTime;
	}
	
	/**
	 * Sets the value of the storeTime Boolean
	 */
	public void setHasTime(boolean value)
	{
		storeTime = value;
		// Clearing the time keeps a date-only value at midnight, so two date-only values on the
		// same day compare equal by millis.
		if (!value)
		{
			set(Calendar.AM_PM, Calendar.AM);
			set(Calendar.HOUR, 0);
			set(Calendar.MINUTE, 0);
			set(Calendar.SECOND, 0);
			set(Calendar.MILLISECOND, 0);
		}
	}
	
	/**
	 * Returns the value of the storeDate Boolean
	 */
	public boolean hasDate()
	{
		return storeDate;
	}
	
	/**
	 * Sets the value of the storeDate Boolean
	 */
	public void setHasDate(boolean value)
	{
		storeDate = value;
		// A time-only value is fixed on 1 Jan 1970 so its millis depend only on the time of day.
		if (!value)
		{
			set(1970, 0, 1);
		}
	}
	
	/**
	 ***********************************************************************************
	 * justDate
	 * @return
	 ***********************************************************************************
	 */
	public MyDate justDate()
	{
		MyDate result = null;
		if (hasTime())
		{
			// Returns this itself when there is no time, so the caller may get a shared instance.
			result = new MyDate(this, true, false);
		}
		else
		{
			result = this;
		}
		return result;
	}
	
	/**
	 ***********************************************************************************
	 * justTime
	 * @return
	 ***********************************************************************************
	 */
	public MyDate justTime()
	{
		// Always a new copy, holding the time on 1 Jan 1970.
		return new MyDate(this, false, true);
	}
	
	/**
	 ***********************************************************************************
	 * Compares only the date and month year portion of these dates
	 * @param date
	 * @return
	 ***********************************************************************************
	 */
	public int compareDateOnly(MyDate date)
	{
		// A null argument compares as greater. The result is a raw field difference, not just -1,
		// 0 or 1.
		int comp = 1;
		if (date != null)
		{
			comp = get(Calendar.YEAR) - date.get(Calendar.YEAR);
			if (comp == 0)
			{
				comp = get(Calendar.MONTH) - date.get(Calendar.MONTH);
				if (comp == 0)
				{
					comp = get(Calendar.DAY_OF_MONTH) - date.get(Calendar.DAY_OF_MONTH);
				}
			}
		}
		return comp;
	}
	
	/**
	 ***********************************************************************************
	 * Determines if this MyDate is before the specified MyDate
	 * @param value
	 * @return
	 ***********************************************************************************
	 */
	public boolean before(MyDate value)
	{
		int result = compareTo(value);
		return result < 0;
	}
	
	/**
	 ***********************************************************************************
	 * Determines if this MyDate is after the specified MyDate.
	 * @param value
	 * @return
	 ***********************************************************************************
	 */
	public boolean after(MyDate value)
	{
		int result = compareTo(value);
		return result > 0;
	}
	
	/**
	 ***********************************************************************************
	 * Compares this MyDate to the specified MyDate. If the dates are to be compared by
	 * date then both dates will have to store the date portion of the date.  If dates will
	 * compared by time then both dates will have to store the time portion.  If both
	 * storeDates and storeTimes are true then the getTime method will be used to compare
	 * the dates.
	 * @param otherValue MyDate to compare with
	 * @return integer < 0 if this value happened before value,
	 *                 0 if the values where the same, and
	 *                 > 0 if this values happened after value
	 ***********************************************************************************
	 */
	public int compareTo(MyDate otherValue)
	{
		int comparison;
		if (otherValue == null)
		{
			comparison = 1;
		}
		else
		{
			int value1Time;
			int value2Time;
			long value1Long;
			long value2Long;
			// Copies are cleared below so the operands keep their time fields.
			MyDate value1 = new MyDate(this);
			MyDate value2 = new MyDate(otherValue);
			
			if (storeDate && otherValue.storeDate && storeTime && otherValue.storeTime)
			{
				value1Long = this.getTimeInMillis() - otherValue.getTimeInMillis();
				comparison = value1Long > 0 ? 1 : (value1Long < 0 ? -1 : 0); 
			}
			else if (storeDate && otherValue.storeDate)
			{
				if (!storeTime)
				{
					// Only a side without time is cleared; a date-only value meets a date-and-time
					// value at midnight of its own day.
					value1.clear(Calendar.HOUR_OF_DAY);
					value1.clear(Calendar.HOUR);
					value1.set(Calendar.AM_PM, Calendar.AM);
					value1.clear(Calendar.MILLISECOND);
					value1.clear(Calendar.MINUTE);
					value1.clear(Calendar.SECOND);
				}
				
				if (!otherValue.storeTime)
				{
					value2.clear(Calendar.HOUR_OF_DAY);
					value2.clear(Calendar.HOUR);
					value2.set(Calendar.AM_PM, Calendar.AM);
					value2.clear(Calendar.MILLISECOND);
					value2.clear(Calendar.MINUTE);
					value2.clear(Calendar.SECOND);
				}
				
				value1Long = value1.getTimeInMillis() - value2.getTimeInMillis();
				comparison = value1Long > 0 ? 1 : (value1Long < 0 ? -1 : 0); 
			}
			else if (!storeDate && !otherValue.storeDate && storeTime && otherValue.storeTime)
			{
				// Milliseconds in a day fit in an int, so the difference needs no long.
				value1Time = value1.get(Calendar.HOUR_OF_DAY)*60*60*1000;
				value1Time += value1.get(Calendar.MINUTE)*60*1000;
				value1Time += value1.get(Calendar.SECOND)*1000;
				value1Time += value1.get(Calendar.MILLISECOND);
				
				value2Time = value2.get(Calendar.HOUR_OF_DAY)*60*60*1000;
				value2Time += value2.get(Calendar.MINUTE)*60*1000;
				value2Time += value2.get(Calendar.SECOND)*1000;
				value2Time += value2.get(Calendar.MILLISECOND);
				
				comparison = value1Time - value2Time;
			}
			else
			{
				StringBuffer message;
				
				message = new StringBuffer("Dates for compareTo are not comparable: ");
				
				if (storeDate)
				{
					message.append("date,");
				}
				else
				{
					message.append("nodate,");
				}
				
				if (storeTime)
				{
					message.append("time ");
				}
				else
				{
					message.append("notime ");
				}
				
				message.append(" vs ");
				if (otherValue.storeDate)
				{
					message.append("date,");
				}
				else
				{
					message.append("nodate,");
				}
				
				if (otherValue.storeTime)
				{
					message.append("time ");
				}
				else
				{
					message.append("notime ");
				}
				
				throw new IllegalArgumentException(message.toString());
			}
		}
		return comparison;
	}
	
	/**
	 ***********************************************************************************
	 * beginningOfDay
	 * @return
	 ***********************************************************************************
	 */
	public MyDate beginningOfDay()
	{
		// Both ends keep the date and force the time on, so toSqlBetweenString works even for a
		// date-only value.
		MyDate tempDate = new MyDate(this);
		tempDate.setHasTime(true);
		tempDate.set(Calendar.HOUR, 0);
		tempDate.set(Calendar.MINUTE, 0);
		tempDate.set(Calendar.SECOND, 0);
		tempDate.set(Calendar.MILLISECOND, 0);
		tempDate.set(Calendar.AM_PM, Calendar.AM);
		return tempDate;
	}
	
	/**
	 ***********************************************************************************
	 * endOfDay
	 * @return
	 ***********************************************************************************
	 */
	public MyDate endOfDay()
	{
		MyDate tempDate = new MyDate(this);
		tempDate.setHasTime(true);
		tempDate.set(Calendar.HOUR, 11);
		tempDate.set(Calendar.MINUTE, 59);
		tempDate.set(Calendar.SECOND, 59);
		tempDate.set(Calendar.MILLISECOND, 999);
		tempDate.set(Calendar.AM_PM, Calendar.PM);
		return tempDate;
	}
	
	/**
	 * Self-check expecting the brief string with 24-hour output, so it passes only when the time
	 * format property is set to something other than "C".
	 */
	private static void test1() throws Exception
	{	
		MyDate d1 = convertStringToDateTime("10/12/2000 08:30 PM");
		if (!d1.toBriefString().equals("10/12 2030"))
		{
			throw new Exception("toBriefString failed - "+d1.toBriefString());
		}	
		
		MyDate d2 = convertStringToDateTime("10/12/2000");
		System.out.println(d2.toSqlString());
	}
	
	
	public static void main(String args[])
	{
		try
		{
			MyDate oneDate = convertStringToDate("05/09/2003");
			MyDate otherDate = convertStringToDate("02/10/2000");
			System.out.println(oneDate.dateDiff(Calendar.MONTH, otherDate));
			MyDate time = MyDate.convertStringToTime("10:00 AM");
			System.out.println(time);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}
    
    /**
     * First day of the current month, date only.
     */
    public static MyDate getFirstDayOfMonth(){
        MyDate momentWithTime = new MyDate();
        MyDate justDate = momentWithTime.justDate();


        int year = justDate.get( Calendar.YEAR );
        int monthZeroBased = justDate.get( Calendar.MONTH );
        MyDate firstDayOfMonth = new MyDate( year, monthZeroBased, 1 );
        
        return firstDayOfMonth.justDate();
        
    }
    
    public MyDate firstDayOfMonth(){ 

        int year = this.get( Calendar.YEAR );
        int monthZeroBased = this.get( Calendar.MONTH );
        MyDate firstDayOfMonth = new MyDate( year, monthZeroBased, 1 );
        
        return firstDayOfMonth.justDate();
        
    }

    public static MyDate getLastDateOfMonth(){

        MyDate momentWithTime = new MyDate();
        MyDate justDate = momentWithTime.justDate();

        int monthZeroBased = justDate.get( Calendar.MONTH );
        int year = justDate.get( Calendar.YEAR );

        // Last day depends on daysInMonth and its simple leap rule.
        int lastDay = MyDate.daysInMonth( monthZeroBased, year );
        MyDate lastDayOfMonth = new MyDate( year, monthZeroBased, lastDay  );
        return lastDayOfMonth.justDate();
        
    }
    
    public MyDate lastDayOfMonth(){

        int monthZeroBased = this.get( Calendar.MONTH );
        int year = this.get( Calendar.YEAR );

        int lastDay = MyDate.daysInMonth( monthZeroBased, year );
        MyDate lastDayOfMonth = new MyDate( year, monthZeroBased, lastDay  );
        return lastDayOfMonth.justDate();
        
    }

	/**
	 ***********************************************************************************
	 * Converts this MyDate to only accurate to the minute.
	 * @return
	 ***********************************************************************************
	 */
	public MyDate justToMinute()
	{
		MyDate date;
		
		date = new MyDate(this);
		date.set(Calendar.SECOND, 0);
		date.set(Calendar.MILLISECOND, 0);
		
		return date;
	}
	
	/**
	 ***********************************************************************************
	 * Gets the last day of the specified month and year.
	 * @param date
	 * @return
	 ***********************************************************************************
	 */
	public static MyDate getLastDateOfMonth(MyDate date)
	{
		MyDate lastDay;
		int month;
		int year;
		
		month = date.get(Calendar.MONTH);
		year = date.get(Calendar.YEAR);
		lastDay = new MyDate(year, month, daysInMonth(month, year));
		
		return lastDay.justDate();
	}
	
	/**
	 ***********************************************************************************
	 * Gets the string representation of a day.  Includes Sunday through Saturday only.
	 * @param dow
	 * @return
	 ***********************************************************************************
	 */
	public static String getDayOfWeekString(int dow)
	{
		return dow==Calendar.SUNDAY?"Sunday":dow==Calendar.MONDAY?"Monday":dow==Calendar.TUESDAY?"Tuesday":
			   dow==Calendar.WEDNESDAY?"Wednesday":dow==Calendar.THURSDAY?"Thursday":
			   dow==Calendar.FRIDAY?"Friday":dow==Calendar.SATURDAY?"Saturday":null;
	}
}
