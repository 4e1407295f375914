/*
 * Turns a qd.zzg model into a zzp holding a zzl fetcher, which gets the timeout read from options
 * under TIMEOUT. When loader is set, a url equal to one in its cache is swapped for the stored
 * instance, and a miss stores the incoming url.
 */
package app.media.loaders;

import f6.zzx;

import java.util.ArrayDeque;

import jd.zzg;
import jd.zzh;

import kd.zzl;

import qd.zzn;
import qd.zzo;
import qd.zzp;
import qd.zzq;

public final class CachedUrlLoader implements zzq {
	
	public static final zzg TIMEOUT = zzg.zza(2500, "com.bumptech.glide.load.model.stream.HttpGlideUrlLoader.Timeout");
	
	public final kn.zzb loader;
	
	public CachedUrlLoader(kn.zzb loader) {
		this.loader = loader;
	}
	
	@Override
	public final zzp zza(Object model, int width, int height, zzh options) {
		qd.zzg url = (qd.zzg) model;
		kn.zzb loader = this.loader;
		if (loader != null) {
			zzx cache = (zzn) loader.zzb_2;
			zzo key = zzo.zza(url);
			Object cached = cache.zza(key);
			ArrayDeque keyPool = zzo.zzb;
			synchronized (keyPool) {
				// The lookup key goes back to the shared pool at once, so the put below builds a
				// fresh key.
				keyPool.offer(key);
			}
			qd.zzg cachedUrl = (qd.zzg) cached;
			if (cachedUrl == null) {
				cache.zzd(zzo.zza(url), url);
			} else {
				url = cachedUrl;
			}
		}
		int timeout = (Integer) options.zzc(TIMEOUT);
		return new zzp(url, new zzl(url, timeout));
	}
	
	@Override
	public final boolean zzb(Object model) {
		qd.zzg url = (qd.zzg) model;
		return true;
	}
}
