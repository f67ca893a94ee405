/*
 * Wraps one SQLite database holding seven tables: medicines, dose history, child details, user
 * details, immunization schedules, promotions and health tips. The nested open helper builds every
 * table the first time the file is created, and adds the health tip table when an existing version
 * 1 file is upgraded to version 2. Call open() before any insert, update, delete or query, because
 * those methods use the db handle it sets; call close() afterwards to release the helper. Insert
 * and update methods copy their string arguments into ContentValues keyed by the column constants.
 * Every method that returns a Cursor moves it to the last row before handing it back.
 */
package com.zalrilor.apps.healthcare;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MyDatabaseManager
{
	Context context;
    MySQLiteOpenHelper helper;
    /**
     * Stays null until open() assigns it, so every data method depends on open() having run first.
     */
    SQLiteDatabase db;
	
	/**
	 * Table names shared by the create statements and every query below; several column constants
	 * that follow are reused across tables, for example ID in all seven, TIME_1 to TIME_5 in both
	 * medicine tables, and START_DATE and END_DATE in the medicine and promotion tables.
	 */
	public static String DB_NAME="PatientDatabase";
	public static String TABLE_MEDICINE_DATA="MedicineData";
	public static String TABLE_MEDICINE_HISTORY="MedicineHistory";
	public static String TABLE_CHILD_DETAIL="ChildDetail";
	public static String TABLE_IMMUNIZATION_SCHEDULE="ImmunizationSchedule";
	public static String TABLE_USER_DETAIL="UserDetail";
	public static String TABLE_MARKETING_PROMOTION="MarketingPromotion";
	public static String TABLE_HEALTH_TIP="HealthTip";
	
	//columns in MedicineData Table
	public static String ID="Id",MEDICINE_NAME="Medicine_Name",TIME_1="Time_1",TIME_2="Time_2",TIME_3="Time_3",TIME_4="Time_4",TIME_5="Time_5"
	,ENABLED="Enabled",BEFORE="Before",START_DATE="Start_Date",END_DATE="End_Date";
	
	//columns in MedicineHistory Table
	public static String DATE="Date";

	//columns in ChildDetail Table
	public static String DATE_OF_BIRTH="Date_Of_Birth",GENDER="Gender",FATHER_NAME="Father_Name",MOTHER_NAME="Mother_Name"
	,CONTACT_NUMBER="Contact_Number",DOCTOR_NAME="Doctor_Name";
	
	//columns in ImmunizationSchedule Table
	public static String IMMUNIZATION="Immunization",DUE_DATE="Due_Date",DATE_GIVEN="Date_Given",STATUS="Status";
	
	//columns in UserDetail Table
	public static String FULL_NAME="Full_Name",EMAIL="Email",AGE="Age",DISEASE="Disease",PHONE_MAKER="Phone_Maker",PHONE_MODEL="Phone_Model";
	
	//columns in MarketingPromotion Table
	public static String BANNER_ID="Banner_Id",PROMOTION_TYPE="Promotion_Type",PROMOTION_DATA="Promotion_Data",URL="Url";
	//columns HealthTip Table
	public static String HEALTH_TIP_ID="Health_Tip_Id",HEALTH_TXT="Health_Txt",HEALTH_IMG="Health_Img";
    
	/**
	 * Passed to the helper. A device whose file is still at version 1 sees onUpgrade(1, 2) on the
	 * first open, which adds the health tip table.
	 */
	public static int DB_VERSION=2;
	   
	    /**
	     * The framework calls onCreate when the database file does not exist and onUpgrade when
	     * the stored version is lower than DB_VERSION, both during the getWritableDatabase call in
	     * open().
	     */
	    class MySQLiteOpenHelper extends SQLiteOpenHelper
	    	{

				public MySQLiteOpenHelper(Context context)
				{
					super(context, DB_NAME, null, DB_VERSION);
					
				}

				@Override
				public void onCreate(SQLiteDatabase db)
				{
					System.out.println("onCreate MyDatabaseHelper...........................................");
					// Medicine_Name is unique, and the updates, deletes and lookups below all find
					// medicines by name. Inserting a name that already exists makes
					// insertMedicineData return -1.
					String create_table_medicine ="create table "+TABLE_MEDICINE_DATA+" ( "+ ID+" integer primary key autoincrement not null,"
					+MEDICINE_NAME+" text unique,"+TIME_1+" text,"+TIME_2+" text,"+TIME_3+" text,"+TIME_4+" text,"+TIME_5+" text,"
					+ENABLED+" text,"+BEFORE+" text,"+START_DATE+" text,"+END_DATE+" text );";
					db.execSQL(create_table_medicine);
					
					// This table has no unique constraint, so one medicine can have many dated
					// rows; alreadyInHistory is the check for an existing name and date pair.
					String create_table_medicine_history="create table "+TABLE_MEDICINE_HISTORY+" ( "+ID+" integer primary key autoincrement not null,"
					+MEDICINE_NAME+" text,"+DATE+" text,"+TIME_1+" text,"+TIME_2+" text,"+TIME_3+" text,"+TIME_4+" text,"+TIME_5+" text );"  ;
					db.execSQL(create_table_medicine_history);
					
					String create_table_child_detail="create table "+TABLE_CHILD_DETAIL+" ( "+ID+" integer primary key autoincrement not null,"
					+DATE_OF_BIRTH+" text,"+GENDER+" text,"+FATHER_NAME+" text,"+MOTHER_NAME+" text,"+CONTACT_NUMBER+" text,"+DOCTOR_NAME+" text );"  ;
					db.execSQL(create_table_child_detail);
					
					String create_table_user_detail="create table "+TABLE_USER_DETAIL+" ( "+ID+" integer primary key autoincrement not null,"
					+FULL_NAME+" text,"+CONTACT_NUMBER+" text,"+EMAIL+" text,"+GENDER+" text,"+AGE+" text,"
					+DISEASE+" text,"+PHONE_MAKER+" text,"+PHONE_MODEL+" text );"  ;
					db.execSQL(create_table_user_detail);
					
					// Banner_Id and Promotion_Data are both unique, so a repeated banner id or
					// repeated data is rejected on insert.
					String create_table_marketing_promotion="create table "+TABLE_MARKETING_PROMOTION+" ( "+ID+" integer primary key autoincrement not null,"
					+BANNER_ID+" text unique,"+PROMOTION_TYPE+" text,"+PROMOTION_DATA+" text unique,"
					+URL+" text,"+START_DATE+" text,"+END_DATE+" text );"  ;
					db.execSQL(create_table_marketing_promotion);
					
					String create_table_immunization_schedule="create table "+TABLE_IMMUNIZATION_SCHEDULE+" ( "+ID+" integer primary key autoincrement not null,"
					+IMMUNIZATION+" text,"+DUE_DATE+" text,"+DATE_GIVEN+" text,"+STATUS+" text );"  ;
					db.execSQL(create_table_immunization_schedule);
					
					// Same statement as the one in onUpgrade, so fresh installs and upgraded
					// installs end up with the same health tip table.
					String create_table= "create table "+TABLE_HEALTH_TIP+" ( "+ID+" integer primary key autoincrement not null,"
					+HEALTH_TIP_ID+" text unique,"+HEALTH_TXT+" text,"+HEALTH_IMG+" text );"  ;
					db.execSQL(create_table);
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion,int newVersion)
				{
					 System.out.println("on upgrade.....");
					 // Only the version 1 to 2 step runs anything; any other version pair changes
					 // no tables here.
					 if(oldVersion==1 && newVersion==2)
					 {
						 System.out.println("in if....");
						 String create_table= "create table "+TABLE_HEALTH_TIP+" ( "+ID+" integer primary key autoincrement not null,"
									+HEALTH_TIP_ID+" text unique,"+HEALTH_TXT+" text,"+HEALTH_IMG+" text );"  ;
								db.execSQL(create_table);
					 }
				}
	    	}
	    
	    /**
	     * Only builds the helper; the database file is not opened or created until open() is
	     * called.
	     */
	    public MyDatabaseManager(Context ct)
		{
		context=ct;
		helper=new MySQLiteOpenHelper(context);
		}

		public MyDatabaseManager open() throws SQLException
		{
		// Returns this so construction and opening can be chained, as in new
		// MyDatabaseManager(ctx).open().
		db=helper.getWritableDatabase();
		return this;	
		}

		public void close()
		{
		helper.close();	
		}
		
		public long insertMedicineData(String medicine_name,String time_1,String time_2,String time_3,String time_4,String time_5
				,String enabled,String before,String start_date,String end_date)
		{
			ContentValues values=new ContentValues();
			values.put(MEDICINE_NAME, medicine_name) ;
			values.put(TIME_1, time_1);
			values.put(TIME_2, time_2);
			values.put(TIME_3, time_3);
			values.put(TIME_4, time_4);
			values.put(TIME_5, time_5);
			values.put(ENABLED, enabled);
			values.put(BEFORE, before);
			values.put(START_DATE, start_date);
			values.put(END_DATE, end_date);
			// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, for
			// example on a duplicate medicine name.
			long lng=db.insert(TABLE_MEDICINE_DATA, null, values);
			return lng; 
		}
		
		public long insertMedicineHistory(String medicine_name,String date,String time_1,String time_2,String time_3,String time_4,String time_5)
		{
			ContentValues values=new ContentValues();
			values.put(MEDICINE_NAME, medicine_name) ;
			values.put(DATE, date);
			values.put(TIME_1, time_1);
			values.put(TIME_2, time_2);
			values.put(TIME_3, time_3);
			values.put(TIME_4, time_4);
			values.put(TIME_5, time_5);
			long lng=db.insert(TABLE_MEDICINE_HISTORY, null, values);
			return lng; 
		}
		
		public long insertChildDetail(String date_of_birth,String gender,String father_name,String mother_name,String contact_number,String doctor_name)
		{
			ContentValues values=new ContentValues();
			values.put(DATE_OF_BIRTH, date_of_birth) ;
			values.put(GENDER, gender);
			values.put(FATHER_NAME, father_name);
			values.put(MOTHER_NAME, mother_name);
			values.put(CONTACT_NUMBER, contact_number);
			values.put(DOCTOR_NAME, doctor_name);
			long lng=db.insert(TABLE_CHILD_DETAIL, null, values);
			return lng; 
		}
		
		public long insertUserDetail(String name,String number,String email,String gender,String age
				,String disease,String phone_maker,String phone_model)
		{
			ContentValues values=new ContentValues();
			values.put(FULL_NAME, name) ;
			values.put(CONTACT_NUMBER, number);
			values.put(EMAIL, email);
			values.put(GENDER, gender);
			values.put(AGE, age);
			values.put(DISEASE, disease);
			values.put(PHONE_MAKER, phone_maker);
			values.put(PHONE_MODEL, phone_model);
			long lng=db.insert(TABLE_USER_DETAIL, null, values);
			return lng; 
		}
		
		public long insertPromotionData(String bannerId,String type,String data,String url,
				String start_date,String end_date)
		{
			ContentValues values=new ContentValues();
			values.put(BANNER_ID, bannerId) ;
			values.put(PROMOTION_TYPE, type);
			values.put(PROMOTION_DATA, data);
			values.put(URL, url);
			values.put(START_DATE, start_date);
			values.put(END_DATE, end_date);
			// Returns -1 when the bannerId or data value already exists, because both columns are
			// unique.
			return db.insert(TABLE_MARKETING_PROMOTION, null, values); 
		}
		
		public long insertHealthTipData(String tipId,String txtStr,String imgStr)
		{
			ContentValues values=new ContentValues();
			values.put(HEALTH_TIP_ID, tipId) ;
			values.put(HEALTH_TXT, txtStr);
			values.put(HEALTH_IMG, imgStr);
			// Returns -1 if tipId duplicates an existing Health_Tip_Id.
			return db.insert(TABLE_HEALTH_TIP, null, values); 
		}
		
		public long insertImmunizationSchedule(String immunization,String due_date,String date_given,
				String status)
		{
			ContentValues values=new ContentValues();
			values.put(IMMUNIZATION, immunization) ;
			values.put(DUE_DATE, due_date);
			values.put(DATE_GIVEN, date_given);
			values.put(STATUS, status);
			long lng=db.insert(TABLE_IMMUNIZATION_SCHEDULE, null, values);
			return lng; 
		}
		
		public long updateMedicineData(String previous_medicine_name,String new_medicine_name,String time_1,String time_2,String time_3,
				String time_4,String time_5,String enabled,String before,String start_date,String end_date)
		{
			ContentValues values=new ContentValues();
			values.put(MEDICINE_NAME, new_medicine_name) ;
			values.put(TIME_1, time_1);
			values.put(TIME_2, time_2);
			values.put(TIME_3, time_3);
			values.put(TIME_4, time_4);
			values.put(TIME_5, time_5);
			values.put(ENABLED, enabled);
			values.put(BEFORE, before);
			values.put(START_DATE, start_date);
			values.put(END_DATE, end_date);
			// The row is matched on the old name, so one call can rename a medicine and replace
			// all of its fields. The result is the number of rows changed, which is 0 when no
			// medicine has the old name.
			return db.update(TABLE_MEDICINE_DATA, values, MEDICINE_NAME+"=?", new String[]{String.valueOf(previous_medicine_name)});
		}
		
		
		public long updateEnableField(String medicine_name,String enabled)
		{
			ContentValues values=new ContentValues();
			values.put(ENABLED, enabled);
			// Changes only the Enabled text; the times and dates of the row stay as they were.
			return db.update(TABLE_MEDICINE_DATA, values, MEDICINE_NAME+"=?", new String[]{String.valueOf(medicine_name)});
		}
		
		/**
		 * Sets one column, chosen by the caller, in the history rows for that medicine and date.
		 * For example, passing TIME_3 with a value rewrites the third dose entry for that day. The
		 * name is used as given, so it has to match a MedicineHistory column.
		 */
		public long updateTime(String medicine_name,String date,String columnName,String columnValue)
    	{
    		ContentValues values=new ContentValues();
    		values.put(columnName, columnValue);
    		return db.update(TABLE_MEDICINE_HISTORY, values, MEDICINE_NAME+"=? AND "+DATE+"=?",
    				new String[]{String.valueOf(medicine_name), String.valueOf(date)});
    	}
		
		public long updateImmunizationDetail(String immunization,String dateGiven,String status)
    	{
    		ContentValues values=new ContentValues();
    		values.put(DATE_GIVEN, dateGiven);
    		values.put(STATUS, status);
    		// Matches on the immunization name, so every row with that name receives the same date
    		// given and status.
    		return db.update(TABLE_IMMUNIZATION_SCHEDULE, values, IMMUNIZATION+"=?", new String[]{String.valueOf(immunization)});
    	}
		public long updateUserData(String name,String number,String email,String gender,String age,String disease)
		{
				ContentValues values=new ContentValues();
				values.put(FULL_NAME, name) ;
				values.put(EMAIL, email);
				values.put(GENDER, gender);
				values.put(AGE, age);
				values.put(DISEASE, disease);
			    // The contact number is the lookup key and is not itself rewritten; the name,
			    // email, gender, age and disease of the matching rows are replaced.
			    return db.update(TABLE_USER_DETAIL, values, CONTACT_NUMBER+"=?", new String[]{String.valueOf(number)});
		}
		
		public boolean deletePromotionData()
    	{
    		// Clears the whole table. Returns true only if at least one row was removed, so an
    		// already empty table gives false.
    		return db.delete(TABLE_MARKETING_PROMOTION, null, null)>0;
    	}
		
		public boolean deleteHealthTipData()
    	{
    		// Clears every health tip. Returns false when the table was already empty.
    		return db.delete(TABLE_HEALTH_TIP, null, null)>0;
    	}
		
		public Cursor getMedicineData() throws SQLException
	        {
	    	// The projection order fixes the column indexes callers read: 0 is the name, 1 to 5
	    	// are the times, 6 is Enabled, 7 is Before, 8 is the start date and 9 is the end date.
	    	// PhoneBootReceiver relies on this order.
	    	Cursor c=db.query(TABLE_MEDICINE_DATA,new String[]{MEDICINE_NAME,TIME_1,TIME_2,TIME_3,TIME_4,TIME_5,ENABLED,BEFORE,START_DATE,END_DATE}, null, null, null, null, null);	
	    	if(c!=null)
	            c.moveToLast();
	            return c;	
	        }
		
		public Cursor getUserData() throws SQLException
        {
    	// Index 0 is the contact number, which is also the key that updateUserData matches on.
    	Cursor c=db.query(TABLE_USER_DETAIL,new String[]{CONTACT_NUMBER,FULL_NAME,EMAIL,GENDER,AGE,DISEASE}, null, null, null, null, null);	
    	if(c!=null)
            c.moveToLast();
            return c;	
        }
		
		public Cursor getIdFromName(String medicine_name) throws SQLException
	    {
	    	// Because Medicine_Name is unique, the cursor holds at most one Id.
	    	Cursor c=db.query(TABLE_MEDICINE_DATA,new String[]{ID},MEDICINE_NAME+"=?", new String[]{String.valueOf(medicine_name)}, null, null, null);	
	    	if(c!=null)
	            c.moveToLast();
	            return c;	
	    }
		
		public Cursor getMedTimeFromName(String medicine_name) throws SQLException
		{
			// Returns the five time columns, at indexes 0 to 4, for the named medicine.
			Cursor c=db.query(TABLE_MEDICINE_DATA,new String[]{TIME_1,TIME_2,TIME_3,TIME_4,TIME_5},
					MEDICINE_NAME+"=?", new String[]{String.valueOf(medicine_name)}, null, null, null);	
			    	if(c!=null)
			            c.moveToLast();
			            return c;	
		}
		
		public Cursor getMedHistoryFromName(String medicine_name) throws SQLException
		{
			// Returns every dated history row for the medicine, with the date at index 0 and the
			// five times at indexes 1 to 5.
			Cursor c=db.query(TABLE_MEDICINE_HISTORY,new String[]{DATE,TIME_1,TIME_2,TIME_3,TIME_4,TIME_5},
					MEDICINE_NAME+"=?", new String[]{String.valueOf(medicine_name)}, null, null, null);	
			    	if(c!=null)
			            c.moveToLast();
			            return c;	
		}
		
		public Cursor getImmunizationSchedule() throws SQLException
        {
    	// Index 1 is Due_Date, which the boot receiver collects for reminders.
    	Cursor c=db.query(TABLE_IMMUNIZATION_SCHEDULE,new String[]{IMMUNIZATION,DUE_DATE,DATE_GIVEN,STATUS}, null, null, null, null, null);	
    	if(c!=null)
            c.moveToLast();
            return c;	
        }
		
		public Cursor getImmunizationFromDueDate(String dueDate) throws SQLException
	    {
		    // Returns the names of the immunizations due on exactly that date text; the match is a
		    // string comparison, not a date comparison.
		    Cursor c=db.query(TABLE_IMMUNIZATION_SCHEDULE,new String[]{IMMUNIZATION},DUE_DATE+"=?", new String[]{String.valueOf(dueDate)}, null, null, null);	
		    	if(c!=null)
		            c.moveToLast();
		            return c;	
	    }
		
		public Cursor getPromotionData() throws SQLException
        {
    	Cursor c=db.query(TABLE_MARKETING_PROMOTION,new String[]{BANNER_ID,PROMOTION_TYPE,PROMOTION_DATA,URL,START_DATE,END_DATE}, null, null, null, null, null);	
    	if(c!=null)
            c.moveToLast();
            return c;	
        }
		
		public Cursor getHealthTipData() throws SQLException
        {
    	Cursor c=db.query(TABLE_HEALTH_TIP,new String[]{HEALTH_TIP_ID,HEALTH_TXT,HEALTH_IMG}, null, null, null, null, null);	
    	if(c!=null)
            c.moveToLast();
            return c;	
        }
		
		 /**
		  * If the query throws, the error is logged, the cursor stays null and the method returns
		  * false, as if no row existed. The cursor is closed on both the true and the false path.
		  */
		 public boolean alreadyInHistory(String medName,String date) 
		{
			Cursor cursor=null;
			try
			{
			  cursor=db.query(TABLE_MEDICINE_HISTORY, null, 
					 MEDICINE_NAME+"=?  AND "+DATE+"=?", new String[]{String.valueOf(medName), String.valueOf(date)}, null, null, null);
			}
			catch(Exception ex)
			{
				Log.e("cursor error insert function",ex.toString());
			}
			if(cursor!=null && cursor.getCount()>0)
			{
				Log.e("duplicate", "Duplicate");
				cursor.close();
				return true;
			}
			if(cursor!=null)
				cursor.close();
				return false;
		}
		 
		 public boolean deleteMedicineData(String medicine_name)
	    	{
	    		// Removes only the MedicineData row; history rows under the same name are kept.
	    		return db.delete(TABLE_MEDICINE_DATA, MEDICINE_NAME+"=?", new String[]{String.valueOf(medicine_name)})>0;
	    	}
		

}
