/*
 * Loads a local content uri by choosing a second fetcher at run time and forwarding to it. zze
 * calls openFetcher, which on legacy external storage reads the file path from the media store and
 * asks fileLoader, and otherwise asks uriLoader with the uri itself. The chosen fetcher is kept in
 * delegate and started with the same priority and callback. cancel and zzb reach delegate only
 * once it exists, and cancelled records a cancel that comes earlier.
 */
package app.media.loaders;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;

import jd.zzh;

import qd.zzp;
import qd.zzq;

public final class LocalUriFetcher implements kd.zze {
	
	public static final String[] MEDIA_DATA_PROJECTION = {MediaStore.Images.ImageColumns.DATA};
	
	public final Context context;
	public final Uri uri;
	public final zzq fileLoader;
	public final zzq uriLoader;
	public final int width;
	public final int height;
	public final zzh options;
	public final Class<?> dataClass;
	
	/**
	 * Volatile so a write by cancel or zze is seen by the other method whatever thread it runs on.
	 */
	public volatile boolean cancelled;
	public volatile kd.zze delegate;
	
	public LocalUriFetcher(Context context, zzq fileLoader, zzq uriLoader, Uri uri, int width, int height, zzh options, Class dataClass) {
		this.context = context.getApplicationContext();
		this.fileLoader = fileLoader;
		this.uriLoader = uriLoader;
		this.uri = uri;
		this.width = width;
		this.height = height;
		this.options = options;
		this.dataClass = dataClass;
	}
	
	@Override
	public final void cancel() {
		this.cancelled = true;
		kd.zze fetcher = this.delegate;
		if (fetcher != null) {
			fetcher.cancel();
		}
	}
	
	@Override
	public final Class zza() {
		return this.dataClass;
	}
	
	@Override
	public final void zzb() {
		kd.zze fetcher = this.delegate;
		if (fetcher != null) {
			fetcher.zzb();
		}
	}
	
	public final kd.zze openFetcher() throws FileNotFoundException {
		zzp loadData;
		// isExternalStorageLegacy and setRequireOriginal exist only from API 29, matching the SDK
		// check in MediaStoreUriLoader.zzb.
		if (Environment.isExternalStorageLegacy()) {
			Cursor cursor = null;
			File file;
			try {
				cursor = this.context.getContentResolver().query(this.uri, MEDIA_DATA_PROJECTION, null, null, null);
				if (cursor == null || !cursor.moveToFirst()) {
					throw new FileNotFoundException("Failed to media store entry for: " + this.uri);
				}
				String string = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
				if (!TextUtils.isEmpty(string)) {
					file = new File(string);
				} else {
					throw new FileNotFoundException("File path was empty in media store for: " + this.uri);
				}
			} finally {
				// The cursor is closed on success and on both not-found throws.
				if (cursor != null) {
					cursor.close();
				}
			}
			loadData = this.fileLoader.zza(file, this.width, this.height, this.options);
		} else {
			Uri uri = this.uri;
			// With media location permission, the uri is switched to its original form so location
			// metadata is not stripped.
			if (this.context.checkSelfPermission(Manifest.permission.ACCESS_MEDIA_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				uri = MediaStore.setRequireOriginal(uri);
			}
			loadData = this.uriLoader.zza(uri, this.width, this.height, this.options);
		}
		// A null result from either loader yields null, which zze reports as an
		// IllegalArgumentException.
		return loadData != null ? loadData.zzc : null;
	}
	
	@Override
	public final jd.zza zzd() {
		return jd.zza.LOCAL;
	}
	
	@Override
	public final void zze(com.bumptech.glide.zzd priority, kd.zzd callback) {
		try {
			kd.zze fetcher = this.openFetcher();
			if (fetcher == null) {
				callback.zzc(new IllegalArgumentException("Failed to build fetcher for: " + this.uri));
				return;
			}
			this.delegate = fetcher;
			// Checking cancelled after delegate is set forwards a cancel that arrived while
			// openFetcher ran, when cancel found no delegate yet.
			if (this.cancelled) {
				this.cancel();
			} else {
				fetcher.zze(priority, callback);
			}
		} catch (FileNotFoundException fileNotFoundException) {
			callback.zzc(fileNotFoundException);
		}
	}
}
