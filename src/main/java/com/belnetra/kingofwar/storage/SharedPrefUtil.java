/*
 * Offers static shortcuts to the shared SharedPrefManager instance, plus a fixed backup location
 * on external storage used to save, restore and check for a preferences backup. The manager's init
 * must already have run, since these methods only look up the instance and never initialise it.
 */
package com.belnetra.kingofwar.storage;

import android.os.Environment;

import java.io.File;

public class SharedPrefUtil 
{
    public static int getInt(String key, int defValue) 
    {
        return SharedPrefManager.getInstance().getInt(key, defValue);
    }
    public static void setInt(String key, int value)
    {
        SharedPrefManager.getInstance().setInt(key, value);
    }

    public static float getFloat(String key, float defValue) 
    {
        return SharedPrefManager.getInstance().getFloat(key, defValue);
    }
    public static void setFloat(String key, float value)
    {
        SharedPrefManager.getInstance().setFloat(key, value);
    }

    public static String getString(String key, String defValue) 
    {
        return SharedPrefManager.getInstance().getString(key, defValue);
    }
    public static void setString(String key, String value)
    {
        SharedPrefManager.getInstance().setString(key, value);
    }

    public static boolean getBoolean(String key, boolean defValue) 
    {
        return SharedPrefManager.getInstance().getBoolean(key, defValue);
    }
    public static void setBoolean(String key, boolean value)
    {
        SharedPrefManager.getInstance().setBoolean(key, value);
    }
    /**
     * Reads the same plain entry that getString would read; the seed argument is not passed on.
     */
    public static String getSecureString(String seed, String key, String defValue) 
    {
        return SharedPrefManager.getInstance().getString(key, defValue);
    }
    public static void setSecureString(String seed, String key, String value)
    {
        try
        {
            SharedPrefManager.getInstance().setString(key, value);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    public static void backupToSdCard()
    {
		// The backup lives at the external storage root under
		// .KingOfWar/backup/userdefault.backup, the same path that recoverFromSdCard and
		// isBackupFileExists build.
		String backupDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".KingOfWar"
				+ File.separator + "backup";
		File dstDir = new File(backupDir);
		boolean dirExists = true;
		if(!dstDir.isDirectory())
		{
			// mkdirs is tried a second time if the first attempt fails; if both fail, no backup is
			// written and nothing is reported to the caller.
			dirExists = dstDir.mkdirs();
			if(!dirExists)
			{
				dirExists = dstDir.mkdirs();
			}
		}
		File dstFile = new File(backupDir + File.separator + "userdefault.backup");
		if(dirExists)
		{
			SharedPrefManager.getInstance().backupToSdCard(dstFile);
		}
    	
    }
    public static void recoverFromSdCard()
    {
    	String fileName = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".KingOfWar"
    			+ File.separator + "backup" + File.separator + "userdefault.backup";
		File srcFile = new File(fileName);
		if(srcFile.exists())
		{
			SharedPrefManager.getInstance().recoverFromSdCard(srcFile);
			// The backup file is removed after any restore attempt, successful or not, because the
			// manager reports no failure; deletion is retried once.
			if(!srcFile.delete())
			{
				srcFile.delete();
			}
		}    	
    }
    public static boolean isBackupFileExists()
    {
    	String fileName = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".KingOfWar"
    			+ File.separator + "backup" + File.separator + "userdefault.backup";
		File srcFile = new File(fileName);
		return srcFile.exists();
    }
}
