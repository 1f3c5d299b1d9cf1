/*
 * Registers an audio file with the MediaStore and makes it the default ringtone, notification or
 * alarm sound. It first updates existing media rows whose title equals the file name. If any row
 * changed, it looks up that row's id and builds its content URI; otherwise it inserts a new row,
 * trying several content URIs in turn. The outcome is shown as a "Success" or "Error" toast, and
 * any throwable ends in "Error".
 */
package com.solmerel.voice.nw.helpers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.solmerel.voice.nw.R;

import java.io.File;

public class SetAsRingtone {
	
	/** 
	 * @param mContext
	 * @param ringtoneType : <ul>
	 * <li> 0 to make it a ringtone</li>
	 * <li> 1 to make it a notification</li>
	 * <li> 2 to make it an alarm</li>
	 * </ul>
	 * @param f	: the audio file to be set as ringtone
	 * */
	public static void setRingtoneFromExternalStorage(Context mContext,int ringtoneType, File f){
		int ringtoneManagerType=1;
		String title  = f.getName();
		// Types outside 0..2 return silently, before any MediaStore change or toast.
		if(ringtoneType < 0 || ringtoneType > 2)
			return;

		ContentValues content = new ContentValues();
		content.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
		content.put(MediaStore.MediaColumns.TITLE, title);
		content.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
		content.put(MediaStore.MediaColumns.SIZE, f.length());
		content.put(MediaStore.MediaColumns.ARTIST, mContext.getString(R.string.app_name));
		try{

			if(ringtoneType == 0) ringtoneManagerType = RingtoneManager.TYPE_RINGTONE;
			else if(ringtoneType == 1) ringtoneManagerType = RingtoneManager.TYPE_NOTIFICATION;
			else if(ringtoneType == 2) ringtoneManagerType = RingtoneManager.TYPE_ALARM;

			content.put(MediaStore.Audio.Media.IS_RINGTONE, true);
			content.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
			content.put(MediaStore.Audio.Media.IS_ALARM, true);
			Uri ringUri = MediaStore.Audio.Media.getContentUriForPath(f.getAbsolutePath());
			ContentResolver resolver = mContext.getContentResolver();

			// Both the external and the internal tables are updated, matching on title alone.
			int externalRows = resolver.update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, content
					,MediaStore.MediaColumns.TITLE+"=?", new String[]{title});

			int internalRows = resolver.update(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, content
					,MediaStore.MediaColumns.TITLE+"=?", new String[]{title});

			if(externalRows > 0 || internalRows>0)
			{

				Uri mUri = null ;

				try
				{

					new RingtoneManager(mContext.getApplicationContext());

					Cursor cursor = null;
					int id = 0 ;

					// The id is looked up in the table whose rows changed, external first.
					if (externalRows > 0)
					{
						// The query has no selection, so every row of the table is fetched and the
						// title is matched in the loop below.
						cursor = mContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI , null, null, null, null);
						mUri = Uri.parse("content://media/external/audio/media");
					}
					else if (internalRows > 0)
					{
						cursor = mContext.getContentResolver().query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI , null, null, null, null);
						mUri = Uri.parse("content://media/internal/audio/media");
					}
					// The cursor is set on both paths, because this block runs only when one of
					// the update counts is positive.
					cursor.moveToFirst();
					boolean done = false;
					while(!cursor.isAfterLast() && !done)
					{
						String rowTitle = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
						// Titles are compared as the update matched them, and the first match wins.
						if(title.equals(rowTitle))
						{
							id = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
							done = true;
						}
						cursor.moveToNext();
					}
					cursor.close();

					// An id of 0 means no row with the title was seen, and control falls through
					// to the "Error" toast.
					if (id != 0)
					{

						mUri = Uri.withAppendedPath(mUri,"" + id);
						RingtoneManager.setActualDefaultRingtoneUri(mContext,ringtoneManagerType,mUri);

						Toast.makeText(mContext, "Success", Toast.LENGTH_SHORT).show();

						return;
					}
				}
				catch(Throwable t)
				{

				}

				Toast.makeText(mContext, "Error", Toast.LENGTH_SHORT).show();

			}else{
				// Tries the URI derived from the file path first, then the internal and then the
				// external audio table, keeping the first insert that returns a URI.
				Uri newUri = mContext.getContentResolver().insert(ringUri, content);

				if(newUri == null){
					newUri = mContext.getContentResolver().insert(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, content);
					if(newUri == null){
						newUri = mContext.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, content);
					}
				}
				if(newUri != null){
					try{
						// The inserted row's URI is used directly as the default, with no id
						// lookup.
						RingtoneManager.setActualDefaultRingtoneUri(mContext,ringtoneManagerType,newUri);

						Toast.makeText(mContext, "Success" , Toast.LENGTH_SHORT).show();
					}
					catch(Throwable t)
					{
						Toast.makeText(mContext, "Error", Toast.LENGTH_SHORT).show();
					}

				}else{
					Toast.makeText(mContext, "Error", Toast.LENGTH_SHORT).show();
				}
			}

		}
		catch(Throwable t)
		{
			Toast.makeText(mContext, "Error", Toast.LENGTH_SHORT).show();
		}
	}
}
