/*
 * Answers media-store uris with a zzp keyed by an fe.zzd built from the uri and holding a
 * LocalUriFetcher, so no query or loading happens until that fetcher is started.
 */
package app.media.loaders;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import jd.zzh;

import qd.zzp;
import qd.zzq;

public final class MediaStoreUriLoader implements zzq {
	
	public final zzq fileLoader;
	public final zzq uriLoader;
	public final Context context;
	public final Class<?> dataClass;
	
	public MediaStoreUriLoader(Context context, zzq fileLoader, zzq uriLoader, Class cls) {
		this.context = context.getApplicationContext();
		this.fileLoader = fileLoader;
		this.uriLoader = uriLoader;
		this.dataClass = cls;
	}
	
	@Override
	public final zzp zza(Object model, int width, int height, zzh options) {
		Uri uri = (Uri) model;
		fe.zzd key = new fe.zzd(uri);
		return new zzp(key, new LocalUriFetcher(this.context, this.fileLoader, this.uriLoader, uri, width, height, options, this.dataClass));
	}
	
	@Override
	public final boolean zzb(Object model) {
		Uri uri = (Uri) model;
		// Accepts a uri only from SDK 29 up, and only when vf.zza.zzac returns true for it.
		return Build.VERSION.SDK_INT >= 29 && vf.zza.zzac(uri);
	}
}
