/*
 * Keeps recent push notifications and per-category notification settings in a local SQLite
 * database. The private OpenHelper creates two tables: a notification log, and a settings table
 * seeded with one row holding each category's default. Any change of schema version drops and
 * recreates both tables. Each data method opens a fresh helper on the given context, runs one
 * query, insert, delete or update, and closes the helper in finally. Exceptions are caught and
 * printed, so the reading methods return a fallback (-1, an empty or partial vector, the default
 * setting, or 0) instead of throwing.
 */
package com.belnetra.fcmpush;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Vector;

public class GcmDBManager {
	/**
	 * Shared by the settings CREATE statement, the ContentValues keys and the cursor lookups. The
	 * notification table's CREATE statement spells its column names out literally, so a renamed
	 * constant must be changed there as well.
	 */
	public static class ColumnName {
		public static final String ID = "id";	//auto inc id;
		public static final String CATAGORY = "catagory";
		public static final String MESSAGEID = "messageId";
		public static final String MESSAGETXT = "messageTxt";
		public static final String MESSAGETIME = "messageTime";
		public static final String INSERT_TIME = "insert_time";
		public static final String SETTING_TROOP = "setting_troop";
		public static final String SETTING_BATTLE = "setting_battle";
		public static final String SETTING_QUEUE = "setting_queue";
		public static final String SETTING_ALERT = "setting_alert";
		public static final String SETTING_UNION = "setting_union";
		public static final String SETTING_CAPTIVE = "setting_captive";
		public static final String SETTING_MARKET = "setting_market";
		public static final String SETTING_SYSTEN = "setting_system";
		public static final String LAST_RING_TIME = "last_ring_time";
	}
    
    public final static String DB_NAME = "fcm_notification_db";  //数据库db名
    public final static String TABLE_NAME = "fcm_recent_notifications";  //数据库表
    public final static String SETTING_TABLE_NAME = "fcm_setting";
    /**
     * Changing this value makes the helper call onUpgrade or onDowngrade. Both reset the database,
     * so every stored notification and setting is lost.
     */
    public final static int DB_VERSION = 1;
    
    private class OpenHelper extends SQLiteOpenHelper{
        OpenHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);  //建立db
        }
        /**
         * Besides the two tables, this inserts the single settings row. The update methods rely on
         * that row because they only update and never insert, so without it setting and ring-time
         * writes would change nothing.
         */
        public void onCreate(SQLiteDatabase db){
        	db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
	                	+ "id INTEGER PRIMARY KEY, "
	                	+ "catagory INTEGER, "
	                	+ "messageId TEXT, "
	                	+ "messageTxt TEXT, "
	                	+ "messageTime INTEGER, "
	                	+ "insert_time DATETIME DEFAULT CURRENT_TIMESTAMP)");
        	db.execSQL("CREATE TABLE " + SETTING_TABLE_NAME + "(" + 
               		ColumnName.SETTING_TROOP + " INTEGER," +
               		ColumnName.SETTING_BATTLE + " INTEGER," +
               		ColumnName.SETTING_QUEUE + " INTEGER," +
               		ColumnName.SETTING_ALERT + " INTEGER," +
               		ColumnName.SETTING_UNION + " INTEGER," +
               		ColumnName.SETTING_CAPTIVE + " INTEGER," +
               		ColumnName.SETTING_MARKET + " INTEGER," +
               		ColumnName.SETTING_SYSTEN + " INTEGER," +
               		ColumnName.LAST_RING_TIME + " INTEGER DEFAULT 0)");
        	
			// The seeded row leaves LAST_RING_TIME out, so it takes its column default of 0.
			ContentValues contentValues = new ContentValues();
			contentValues.put(ColumnName.SETTING_TROOP, getDefaultSetting(GcmMessageCatagory.GCM_MESSAGE_CAT_TROOP));
			contentValues.put(ColumnName.SETTING_BATTLE, getDefaultSetting(GcmMessageCatagory.GCM_MESSAGE_CAT_BATTLE));
			contentValues.put(ColumnName.SETTING_QUEUE, getDefaultSetting(GcmMessageCatagory.GCM_MESSAGE_CAT_QUEUE));
			contentValues.put(ColumnName.SETTING_ALERT, getDefaultSetting(GcmMessageCatagory.GCM_MESSAGE_CAT_ALERT));
			contentValues.put(ColumnName.SETTING_UNION, getDefaultSetting(GcmMessageCatagory.GCM_MESSAGE_CAT_UNION));
			contentValues.put(ColumnName.SETTING_CAPTIVE, getDefaultSetting(GcmMessageCatagory.GCM_MESSAGE_CAT_CAPTIVE));
			contentValues.put(ColumnName.SETTING_MARKET, getDefaultSetting(GcmMessageCatagory.GCM_MESSAGE_CAT_MARKET));
			contentValues.put(ColumnName.SETTING_SYSTEN, getDefaultSetting(GcmMessageCatagory.GCM_MESSAGE_CAT_SYSTEM));
			db.insert(SETTING_TABLE_NAME, null, contentValues);
        	
            db.setVersion(DB_VERSION);

        }
        @Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        	resetDatabase(db);
        }
        @Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        	resetDatabase(db);
        }
		/**
		 * Both tables are dropped first because onCreate's CREATE TABLE statements have no IF NOT
		 * EXISTS and would fail on existing tables. All rows are discarded.
		 */
		private void resetDatabase(SQLiteDatabase db) {
        	db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        	db.execSQL("DROP TABLE IF EXISTS " + SETTING_TABLE_NAME);
        	onCreate(db);
        	Log.e("KingOfWar", "GCM DB Reset!");
        }
    }

    private static GcmDBManager _instance = null;
    /**
     * Created on first call. The manager keeps no data of its own, since every method opens and
     * closes its own helper.
     */
    public static GcmDBManager getInstance()
    {
        if ( _instance == null) {
            _instance = new GcmDBManager();
        }
        return _instance;
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, or -1 when the insert fails or any step
     * throws, for example when msgId or catagory is null. id is left out so SQLite assigns it as
     * the INTEGER PRIMARY KEY, and insert_time takes its CURRENT_TIMESTAMP default.
     */
    public long insertNotification(final Context context, final GcmMessageId msgId, final GcmMessageCatagory catagory, final String msgTxt, final Long msgTime) {
    	long retId = -1;
        OpenHelper openHelper = null;
        try {
        	openHelper = new OpenHelper(context);
            SQLiteDatabase db = openHelper.getWritableDatabase();

            ContentValues contentValues = new ContentValues();
            contentValues.put(ColumnName.CATAGORY, catagory.getCatagory());
            contentValues.put(ColumnName.MESSAGEID, msgId.getMessageId());
            contentValues.put(ColumnName.MESSAGETXT, msgTxt);
            contentValues.put(ColumnName.MESSAGETIME, msgTime);
            retId = db.insert(TABLE_NAME, null, contentValues);
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
        	if (openHelper != null) {
        		openHelper.close();
        	}
        }
        return retId;
    }
    
    /**
     * Returns at most six rows of the given category, largest messageTime first. If an exception
     * occurs mid-read, the rows gathered before it are still returned.
     */
    public Vector<GcmRowItem> getRecentNotificationsByCatagory(final Context context, final GcmMessageCatagory catagory) {
    	final Vector<GcmRowItem> retVector = new Vector<GcmRowItem>();
        OpenHelper openHelper = null;
        try {
        	openHelper = new OpenHelper(context);
        	final SQLiteDatabase db = openHelper.getReadableDatabase();
            
            final String[] columns = {
            		ColumnName.CATAGORY,
            		ColumnName.MESSAGEID,
            		ColumnName.MESSAGETXT,
            		ColumnName.MESSAGETIME,
            		// Stored as date-time text by its default, read as seconds since the epoch.
            		"strftime('%s', " + ColumnName.INSERT_TIME + ") AS " + ColumnName.INSERT_TIME
            };
            // The category's integer is concatenated straight into the WHERE clause. For example,
            // a category whose getCatagory() is 3 gives "catagory = 3".
            final String selection = ColumnName.CATAGORY + " = " + catagory.getCatagory();
            // The row limit is passed as the string "6". Rows with equal messageTime come back in
            // no fixed order.
            Cursor cursor = db.query(TABLE_NAME, columns, selection, null, null, null, ColumnName.MESSAGETIME + " DESC", "6");
            while (cursor.moveToNext()) {
            	GcmMessageCatagory _catagory = GcmMessageCatagory.getCatagory(cursor.getInt(cursor.getColumnIndex(ColumnName.CATAGORY)));
            	String _messageId = cursor.getString(cursor.getColumnIndex(ColumnName.MESSAGEID));
            	String _messageTxt = cursor.getString(cursor.getColumnIndex(ColumnName.MESSAGETXT));
            	long _messageTime = cursor.getLong(cursor.getColumnIndex(ColumnName.MESSAGETIME));
            	// getColumnIndex finds this value through the AS alias. CURRENT_TIMESTAMP stores
            	// UTC, so the seconds count is UTC-based.
            	long _insertTime = cursor.getLong(cursor.getColumnIndex(ColumnName.INSERT_TIME));
            	retVector.add(new GcmRowItem(_catagory, _messageId, _messageTxt, _messageTime, _insertTime));
            }
            cursor.close();
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
        	if (openHelper != null) {
        		openHelper.close();
        	}
        }
    	return retVector;
    }

    /**
     * Same read as the category query but with no WHERE clause, so it returns the six latest
     * notifications across all categories.
     */
    public Vector<GcmRowItem> getRecentNotifications(final Context context) {
    	final Vector<GcmRowItem> retVector = new Vector<GcmRowItem>();
        OpenHelper openHelper = null;
        try {
        	openHelper = new OpenHelper(context);
        	final SQLiteDatabase db = openHelper.getReadableDatabase();
            
            final String[] columns = {
            		ColumnName.CATAGORY,
            		ColumnName.MESSAGEID,
            		ColumnName.MESSAGETXT,
            		ColumnName.MESSAGETIME,
            		// Stored as date-time text by its default, read as seconds since the epoch.
            		"strftime('%s', " + ColumnName.INSERT_TIME + ") AS " + ColumnName.INSERT_TIME
            };
            Cursor cursor = db.query(TABLE_NAME, columns, null, null, null, null, ColumnName.MESSAGETIME + " DESC", "6");
            while (cursor.moveToNext()) {
            	GcmMessageCatagory _catagory = GcmMessageCatagory.getCatagory(cursor.getInt(cursor.getColumnIndex(ColumnName.CATAGORY)));
            	String _messageId = cursor.getString(cursor.getColumnIndex(ColumnName.MESSAGEID));
            	String _messageTxt = cursor.getString(cursor.getColumnIndex(ColumnName.MESSAGETXT));
            	long _messageTime = cursor.getLong(cursor.getColumnIndex(ColumnName.MESSAGETIME));
            	long _insertTime = cursor.getLong(cursor.getColumnIndex(ColumnName.INSERT_TIME));
            	retVector.add(new GcmRowItem(_catagory, _messageId, _messageTxt, _messageTime, _insertTime));
            }
            cursor.close();
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
        	if (openHelper != null) {
        		openHelper.close();
        	}
        }
    	return retVector;
    }
    
    /**
     * Deletes every notification row and leaves the settings table untouched.
     */
    public void clearNotifications(final Context context) {
        OpenHelper openHelper = null;
        try {
        	openHelper = new OpenHelper(context);
        	final SQLiteDatabase db = openHelper.getWritableDatabase();
            db.delete(TABLE_NAME, null, null);
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
        	openHelper.close();
        }
    }
    
	/**
	 * Overwrites all eight category columns in every settings row and keeps LAST_RING_TIME.
	 * Parameter order (battle, alert, troop, queue, ...) differs from the column order, so callers
	 * must match values to parameter positions.
	 */
	public void updateGcmSetting(final Context context, int setting_battle, int setting_alert, int setting_troop, int setting_queue, int setting_union, int setting_captive, int setting_market, int setting_system) {
		OpenHelper openHelper = null;
        try {
        	openHelper = new OpenHelper(context);
        	final SQLiteDatabase db = openHelper.getWritableDatabase();
        	ContentValues contentValue = new ContentValues();
        	contentValue.put(ColumnName.SETTING_TROOP, setting_troop);
        	contentValue.put(ColumnName.SETTING_BATTLE, setting_battle);
        	contentValue.put(ColumnName.SETTING_QUEUE, setting_queue);
        	contentValue.put(ColumnName.SETTING_ALERT, setting_alert);
        	contentValue.put(ColumnName.SETTING_UNION, setting_union);
        	contentValue.put(ColumnName.SETTING_CAPTIVE, setting_captive);
        	contentValue.put(ColumnName.SETTING_MARKET, setting_market);
        	contentValue.put(ColumnName.SETTING_SYSTEN, setting_system);
        	db.update(SETTING_TABLE_NAME, contentValue, null, null);
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
        	if (openHelper != null) {
        		openHelper.close();
        	}
        }
		
	}
    /**
     * Starts from the category default, so an empty table or a failed read returns the default.
     * Because the column lookup runs inside try, a category with no column also yields the
     * default. A null category throws NullPointerException from getDefaultSetting, before the try.
     */
    public int getGcmSetting(final Context context, final GcmMessageCatagory catagory) {
    	int retSetting = getDefaultSetting(catagory);
        OpenHelper openHelper = null;
        try {
            final String column = getCatagorySettingColumn(catagory);
        	openHelper = new OpenHelper(context);
        	final SQLiteDatabase db = openHelper.getReadableDatabase();
            final String[] columns = {column};
            // Only the first row is read, so the loop body runs at most once.
            Cursor cursor = db.query(SETTING_TABLE_NAME, columns, null, null, null, null, null, "1");
            while (cursor.moveToNext()) {
            	retSetting = cursor.getInt(cursor.getColumnIndex(column));
            	break;
            }
            cursor.close();
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
        	if (openHelper != null) {
        		openHelper.close();
        	}
        }
    	return retSetting;
    }
    
    /**
     * Returns 0 when no row exists or the read fails, which matches the column default of a row
     * never updated.
     */
    public long getLastRingTime(final Context context) {
    	long retVal = 0;
        OpenHelper openHelper = null;
        try {
        	openHelper = new OpenHelper(context);
        	final SQLiteDatabase db = openHelper.getReadableDatabase();
            final String[] columns = {ColumnName.LAST_RING_TIME};
            Cursor cursor = db.query(SETTING_TABLE_NAME, columns, null, null, null, null, null, "1");
            while (cursor.moveToNext()) {
            	retVal = cursor.getLong(cursor.getColumnIndex(ColumnName.LAST_RING_TIME));
            	break;
            }
            cursor.close();
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
        	if (openHelper != null) {
        		openHelper.close();
        	}
        }
    	return retVal;
    }
    
    /**
     * Writes the time into every settings row and leaves the eight category settings unchanged.
     */
    public void updateLastRingTime(Context context, Long time) {
		OpenHelper openHelper = null;
        try {
        	openHelper = new OpenHelper(context);
        	final SQLiteDatabase db = openHelper.getWritableDatabase();
        	ContentValues contentValue = new ContentValues();
        	contentValue.put(ColumnName.LAST_RING_TIME, time);
        	db.update(SETTING_TABLE_NAME, contentValue, null, null);
        } catch (Exception e) {
        	e.printStackTrace();
        } finally {
        	if (openHelper != null) {
        		openHelper.close();
        	}
        }
	}
    
    /**
     * Maps each of the eight categories to its settings column. A value with no case falls out of
     * the switch and throws RuntimeException, while a null category throws NullPointerException
     * from the switch itself.
     */
    private static String getCatagorySettingColumn(GcmMessageCatagory catagory) {
		switch (catagory) {
		case GCM_MESSAGE_CAT_TROOP:
			return ColumnName.SETTING_TROOP;
		case GCM_MESSAGE_CAT_BATTLE:
			return ColumnName.SETTING_BATTLE;
		case GCM_MESSAGE_CAT_QUEUE:
			return ColumnName.SETTING_QUEUE;
		case GCM_MESSAGE_CAT_ALERT:
			return ColumnName.SETTING_ALERT;
		case GCM_MESSAGE_CAT_UNION:
			return ColumnName.SETTING_UNION;
		case GCM_MESSAGE_CAT_CAPTIVE:
			return ColumnName.SETTING_CAPTIVE;
		case GCM_MESSAGE_CAT_MARKET:
			return ColumnName.SETTING_MARKET;
		case GCM_MESSAGE_CAT_SYSTEM:
			return ColumnName.SETTING_SYSTEN;
		}
		throw new RuntimeException();
	}
    
    /**
     * The empty case list does not affect the result, but switching on a null category still
     * throws NullPointerException.
     */
    private static int getDefaultSetting(GcmMessageCatagory catagory) {
		switch (catagory) {
		case GCM_MESSAGE_CAT_BATTLE:
		case GCM_MESSAGE_CAT_TROOP:
		case GCM_MESSAGE_CAT_QUEUE:
		case GCM_MESSAGE_CAT_ALERT:
		case GCM_MESSAGE_CAT_UNION:
		case GCM_MESSAGE_CAT_CAPTIVE:
		case GCM_MESSAGE_CAT_MARKET:
		case GCM_MESSAGE_CAT_SYSTEM:
		}
		// Every category currently gets the same default, text and sound.
		return GcmSettingConstants.GCM_SETTING_TXT_AND_SOUND;
	}
}
