/*
 * Passes its object and serializable value unchanged to the superclass constructor.
 */
package app.media.loaders;

import java.io.Serializable;

public final class IntentFilterHolder extends a0.zzd {
	
	public IntentFilterHolder(Object obj, Serializable serializable) {
		super(obj, serializable);
	}
}
