/*
 * Adapts Uri models for a wrapped loader that takes zzg values: zza builds a zzg from the uri's
 * string form and delegates with the same size and options.
 */
package app.media.loaders;

import android.net.Uri;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import jd.zzh;

import qd.zzg;
import qd.zzp;
import qd.zzq;

public final class HttpUriLoader implements zzq {
	
	public static final Set<String> SCHEMES = Collections.unmodifiableSet(new HashSet<>(Arrays.asList("http", "https")));
	public final zzq loader;
	
	public HttpUriLoader(zzq loader) {
		this.loader = loader;
	}
	
	@Override
	public final zzp zza(Object model, int width, int height, zzh options) {
		Uri uri = (Uri) model;
		zzg url = new zzg(uri.toString());
		return this.loader.zza(url, width, height, options);
	}
	
	@Override
	public final boolean zzb(Object model) {
		Uri uri = (Uri) model;
		// A uri with no scheme gives null, which the set never contains, so it is refused.
		return SCHEMES.contains(uri.getScheme());
	}
}
