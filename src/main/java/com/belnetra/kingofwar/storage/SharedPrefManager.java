/*
 * Keeps one process-wide wrapper around a private preferences file named localstore.preferences
 * and exposes typed get/set pairs over it. init must run before any other call, because it binds
 * both the preferences object and the single Editor that every setter and the restore reuse. If
 * the underlying call throws, getters fall back to the caller's default and setters log and carry
 * on. The backup writes the whole preference map to a file with Java serialization. The restore
 * reads that map back, accepting only a fixed set of classes, and replaces the stored entries with
 * it.
 */
package com.belnetra.kingofwar.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SharedPrefManager
{
	/**
	 * Created lazily on the first getInstance call and kept for the life of the process.
	 */
	static private SharedPrefManager _instance = null;
	/**
	 * These are the class names the restore stream may resolve: the map and set types plus the
	 * boxed types a preferences file can hold. Any other class in the backup makes resolveClass
	 * throw, which aborts the restore before anything is staged.
	 */
	static private final Set<String> BACKUP_CLASSES = new HashSet<String>(Arrays.asList(
			"java.util.HashMap", "java.util.HashSet", "java.lang.String", "java.lang.Boolean",
			"java.lang.Float", "java.lang.Integer", "java.lang.Long", "java.lang.Number"));
	private SharedPreferences _sharedPrefs;
	/**
	 * One editor is shared by all setters and the restore, so anything staged on it goes out with
	 * the next commit from any of these methods.
	 */
	private Editor _sharedPrefsEditor;
	
	static public SharedPrefManager getInstance()
	{
		if(null == _instance)
		{
			_instance = new SharedPrefManager();
		}
		return _instance;
	}
	public void init(Context context)
	{
		// Calling init again rebinds both fields to a fresh preferences object and editor.
		_sharedPrefs = context.getSharedPreferences("localstore.preferences", Context.MODE_PRIVATE);
		_sharedPrefsEditor = _sharedPrefs.edit();
	}
	public int getInt(String key, int defValue)
	{
	    // The default is kept if the read throws, for example when the key holds a value of
	    // another type.
	    int ret = defValue;
	    try
	    {
	        ret = _sharedPrefs.getInt(key, defValue);
	    }
	    catch(Exception ex)
	    {
			Log.e(getClass().getName(), ex.getMessage());
	    }
	    return ret;
	}
	public void setInt(String key, int value)
	{
		try
		{
			_sharedPrefsEditor.putInt(key, value);
			// commit writes synchronously on the calling thread before returning.
			_sharedPrefsEditor.commit();
		}
	    catch(Exception ex)
	    {
			Log.e(getClass().getName(), ex.getMessage());
	    }
	}
	public float getFloat(String key, float defValue)
	{
	    float ret = defValue;
	    try
	    {
	        ret = _sharedPrefs.getFloat(key, defValue);
	    }
	    catch(Exception ex)
	    {
			Log.e(getClass().getName(), ex.getMessage());
	    }
	    return ret;
	}
	public void setFloat(String key, float value)
	{
		try
		{
			_sharedPrefsEditor.putFloat(key, value);
			_sharedPrefsEditor.commit();
		}
	    catch(Exception ex)
	    {
			Log.e(getClass().getName(), ex.getMessage());
	    }
	}
	public String getString(String key, String defValue)
	{
	    String ret = defValue;
	    try
	    {
	        ret = _sharedPrefs.getString(key, defValue);
	    }
	    catch(Exception ex)
	    {
			Log.e(getClass().getName(), ex.getMessage());
	    }
	    return ret;
	}
	public void setString(String key, String value)
	{
		try
		{
			_sharedPrefsEditor.putString(key, value);
			_sharedPrefsEditor.commit();
		}
	    catch(Exception ex)
	    {
			Log.e(getClass().getName(), ex.getMessage());
	    }
	}
	public long getLong(String key, long defValue)
	{
	    long ret = defValue;
	    try
	    {
	        ret = _sharedPrefs.getLong(key, defValue);
	    }
	    catch(Exception ex)
	    {
			Log.e(getClass().getName(), ex.getMessage());
	    }
	    return ret;
	}	
	public void setLong(String key, long value)
	{
		try
		{
			_sharedPrefsEditor.putLong(key, value);
			_sharedPrefsEditor.commit();
		}
	    catch(Exception ex)
	    {
			Log.e(getClass().getName(), ex.getMessage());
	    }
	}	
	public boolean getBoolean(String key, boolean defValue)
	{
	    boolean ret = defValue;
	    try
	    {
	        ret = _sharedPrefs.getBoolean(key, defValue);
	    }
	    catch(Exception ex)
	    {
			Log.e(getClass().getName(), ex.getMessage());
	    }
	    return ret;
	}	
	public void setBoolean(String key, boolean value)
	{
		try
		{
			_sharedPrefsEditor.putBoolean(key, value);
			_sharedPrefsEditor.commit();
		}
	    catch(Exception ex)
	    {
			Log.e(getClass().getName(), ex.getMessage());
	    }
	}	
	public void backupToSdCard(File dstFile)
	{
		ObjectOutputStream output = null;
		try
		{
			output = new ObjectOutputStream(new FileOutputStream(dstFile));
			// The map returned by getAll is written as a single object, so the restore expects
			// exactly one object in the file.
			output.writeObject(_sharedPrefs.getAll());
		}
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		finally
		{
			// Flush and close still run after a write error; if the file could not be opened,
			// output stays null and there is nothing to close.
			if(null != output)
			{
				try 
				{
					output.flush();
					output.close();
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
				}
			}
		}	
		
	}
	public void recoverFromSdCard(File srcFile)
	{
		FileInputStream fileInput = null;
		ObjectInputStream input = null;
		try
		{
			fileInput = new FileInputStream(srcFile);
			input = new ObjectInputStream(fileInput)
			{
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
				{
					// Runs for every class descriptor in the stream, including those of the map's
					// values, so a single value of an unlisted type rejects the whole file.
					if (!BACKUP_CLASSES.contains(desc.getName()))
					{
						throw new InvalidClassException(desc.getName(), "Unexpected class in backup");
					}
					return super.resolveClass(desc);
				}
			};
			@SuppressWarnings("unchecked")
			Map<String, ?> entries = (Map<String, ?>) input.readObject();
			// Only staged here, once the backup has been read. At commit the clear is applied
			// before the puts, so keys missing from the backup end up removed.
			_sharedPrefsEditor.clear();
			// Each value goes to the put that matches its runtime type. A value of any other type,
			// such as a string set, matches no branch and is absent after commit because of the
			// staged clear.
			for (Map.Entry<String, ?> entry : entries.entrySet())
			{
				Object v = entry.getValue();
				String key = entry.getKey();
				if (v instanceof Boolean)
				{
				   _sharedPrefsEditor.putBoolean(key, ((Boolean) v).booleanValue());
				} 
				else if (v instanceof Float)
				{
				   _sharedPrefsEditor.putFloat(key, ((Float) v).floatValue());
				} 
				else if (v instanceof Integer)
				{
					_sharedPrefsEditor.putInt(key, ((Integer) v).intValue());
				} 
				else if (v instanceof Long)
				{
					_sharedPrefsEditor.putLong(key, ((Long) v).longValue());
				} 
				else if (v instanceof String)
				{
					_sharedPrefsEditor.putString(key, ((String) v));
				}
			}
			// One commit applies the staged clear and every put together.
			_sharedPrefsEditor.commit();
		}
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		catch (ClassNotFoundException e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Closing the object stream also closes the file stream beneath it.
			if(null != input)
			{
				try 
				{
					input.close();
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
				}
			}
			// An empty or cut backup fails in the ObjectInputStream constructor, before input is set.
			else if(null != fileInput)
			{
				try 
				{
					fileInput.close();
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
				}
			}
		}		
	}

}
