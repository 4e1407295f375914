/*
 * One class serving several roles: kind selects the role and value holds the object the matching
 * method casts. Roles include a size-limited cache of compiled regex patterns, a pool of reusable
 * PooledItem objects, routing log calls to measurement sinks, forwarding cache responses to a
 * ServiceCore, hiding views, supplying a held Context, and parsing MP4-embedded WebVTT cue boxes
 * with a reusable DataReader. Calling a method meant for another kind fails with
 * ClassCastException.
 */
package app.media2;

import android.app.Service;
import android.content.Context;
import android.view.View;

import androidx.media3.session.zzcf;

import appcontext.ContextHolder;

import base.OwnedObject;

import checks.PlayerHolder;

import chars.Chars;

import com.google.android.gms.common.internal.Preconditions;

import cue.Cue;
import cue.CueBuilder;

import fragment.CallbackHandler;
import fragment.FragmentEntry;

import id.PooledItem;

import inject.Supplier;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import listener.ListenerHolder;

import measurement.CacheWriteJob;
import measurement.MediaInfo;
import measurement.Measurement;
import measurement.ServiceCore;
import measurement.ServiceHolder;
import measurement.Sink;

import media.ArrayUtils;
import media.CacheFileWriter;
import media.DataReader;
import media.Preconditions2;

import subtitle.CueSet;
import subtitle.EntryUpdate;
import subtitle.ReadCacheLambda;

import webvtt.CueFactory;
import webvtt.CueParser;

public final class ObjectHolder implements Supplier, CacheWriteJob, ReadCacheLambda, CallbackHandler {
    public final int kind;
    public Object value;

    public ObjectHolder(int i2, Object obj) {
        this.kind = i2;
        this.value = obj;
    }

    public ObjectHolder(Service service) {
        this.kind = 5;
        Preconditions.checkNotNull(service);
        this.value = service;
    }

    /**
     * Pattern-cache form: options.zza holds the limit read by LruCache.removeEldestEntry, and
     * options.zzb holds the map itself.
     */
    public ObjectHolder(int i2) {
        this.kind = 0;
        zzcf options = new zzcf();
        options.zza = i2;
        // Sized so the map holds i2 entries at load factor 0.75 without resizing; for i2 = 30 the
        // capacity is 41, and 41 × 0.75 = 30.75.
        options.zzb = new LruCache((i2 * 4) / 3 + 1, options);
        this.value = options;
    }

    public ObjectHolder(byte b2, int i2) {
        this.kind = i2;
        switch (i2) {
            case 3:
                char[] cArr = Chars.table;
                // Kind 3 starts an empty deque used as the PooledItem pool that recycle fills.
                this.value = new ArrayDeque(0);
                return;
            case 8:
                this.value = new DataReader();
                return;
            // Other kinds built this way keep value null.
            default:
                return;
        }
    }

    @Override // inject.Supplier
    public final Object get() {
        Context context = ((ContextHolder) this.value).context;
        PlayerHolder.hold(context);
        return context;
    }

    public final String toString() {
        switch (this.kind) {
            case 9:
                return super.toString() + "{fragment=" + (FragmentEntry) this.value + "}";
            default:
                return super.toString();
        }
    }

    @Override // measurement.CacheWriteJob
    public final void handle(String str, int i2, Throwable th, byte[] bArr, Map map) {
        ((ServiceCore) this.value).handleResponse(str, i2, th, bArr, map);
    }

    /**
     * The lock guards only the lookup and the insert, so compiling a missed pattern happens
     * outside it; two threads missing the same key may each compile it, and the later put replaces
     * the earlier entry.
     */
    public final Pattern cachedPattern(String str) {
        zzcf options = (zzcf) this.value;
        Object obj;
        synchronized (options) {
            obj = ((LruCache) options.zzb).get(str);
        }
        Pattern pattern = (Pattern) obj;
        if (pattern == null) {
            pattern = Pattern.compile(str);
            zzcf options2 = (zzcf) this.value;
            synchronized (options2) {
                ((LruCache) options2.zzb).put(str, pattern);
            }
        }
        return pattern;
    }

    public final void hideView(View view) {
        // Visibility 8 is View.GONE; a view with no parent is left as is, but the holder is
        // updated with 0 either way.
        if (view.getParent() != null) {
            view.setVisibility(8);
        }
        ((ListenerHolder) this.value).update(0);
    }

    /**
     * Both references are cleared before the item goes back into the pool, so pooled items keep no
     * old objects reachable.
     */
    public final synchronized void recycle(PooledItem pooledItem) {
        pooledItem.first = null;
        pooledItem.second = null;
        ((ArrayDeque) this.value).offer(pooledItem);
    }

    /**
     * Picks a sink from i2 - 1: 0 gives the level-one sink, 1 and 4 pick among three sinks by z
     * first and then z2, 3 gives the level-four sink, and any other value, including 2, the
     * default sink. For example i2 = 5 with z false and z2 true reaches the level-five secondary
     * sink.
     */
    public final void logEvent(int i2, String str, List list, boolean z, boolean z2) {
        OwnedObject serviceHolder = (ServiceHolder) this.value;
        int level = i2 - 1;
        Sink sink;
        if (level != 0) {
            if (level != 1) {
                if (level != 3) {
                    if (level != 4) {
                        MediaInfo mediaInfo = ((Measurement) serviceHolder.owner).mediaInfo;
                        Measurement.ensureInitialized(mediaInfo);
                        sink = mediaInfo.defaultSink;
                    } else if (z) {
                        MediaInfo mediaInfo = ((Measurement) serviceHolder.owner).mediaInfo;
                        Measurement.ensureInitialized(mediaInfo);
                        sink = mediaInfo.levelFiveSink;
                    } else if (!z2) {
                        MediaInfo mediaInfo = ((Measurement) serviceHolder.owner).mediaInfo;
                        Measurement.ensureInitialized(mediaInfo);
                        sink = mediaInfo.levelFivePlainSink;
                    } else {
                        MediaInfo mediaInfo = ((Measurement) serviceHolder.owner).mediaInfo;
                        Measurement.ensureInitialized(mediaInfo);
                        sink = mediaInfo.levelFiveSecondarySink;
                    }
                } else {
                    MediaInfo mediaInfo = ((Measurement) serviceHolder.owner).mediaInfo;
                    Measurement.ensureInitialized(mediaInfo);
                    sink = mediaInfo.levelFourSink;
                }
            } else if (z) {
                MediaInfo mediaInfo = ((Measurement) serviceHolder.owner).mediaInfo;
                Measurement.ensureInitialized(mediaInfo);
                sink = mediaInfo.levelTwoSink;
            } else if (!z2) {
                MediaInfo mediaInfo = ((Measurement) serviceHolder.owner).mediaInfo;
                Measurement.ensureInitialized(mediaInfo);
                sink = mediaInfo.levelTwoPlainSink;
            } else {
                MediaInfo mediaInfo = ((Measurement) serviceHolder.owner).mediaInfo;
                Measurement.ensureInitialized(mediaInfo);
                sink = mediaInfo.levelTwoSecondarySink;
            }
        } else {
            MediaInfo mediaInfo = ((Measurement) serviceHolder.owner).mediaInfo;
            Measurement.ensureInitialized(mediaInfo);
            sink = mediaInfo.levelOneSink;
        }
        // Argument count chooses the call: one to three arguments use the matching overload, while
        // zero or more than three log only the message and drop the list.
        int size = list.size();
        if (size != 1) {
            if (size != 2) {
                if (size != 3) {
                    sink.log(str);
                    return;
                }
                sink.logThree(str, list.get(0), list.get(1), list.get(2));
                return;
            }
            sink.logTwo(str, list.get(0), list.get(1));
            return;
        }
        // With one argument the list element goes first and the message second.
        sink.logOne(list.get(0), str);
    }

    @Override // subtitle.ReadCacheLambda
    public final void parseMp4Webvtt(byte[] bArr, int i2, int i3, EntryUpdate entryUpdate, CacheFileWriter cacheFileWriter) {
        DataReader dataReader = (DataReader) this.value;
        dataReader.reset(i2 + i3, bArr);
        dataReader.setPosition(i2);
        ArrayList arrayList = new ArrayList();
        while (dataReader.bytesLeft() > 0) {
            // Each box header is an 8-byte size followed by an 8-byte-inclusive type, so fewer
            // than 8 remaining bytes fail this check.
            Preconditions2.check("Incomplete Mp4Webvtt Top Level box header found.", dataReader.bytesLeft() >= 8);
            int readInt = dataReader.readInt();
            // 'vttc' cue box
            if (dataReader.readInt() == 1987343459) {
                // The size counts its own header, so a 40-byte 'vttc' box leaves 32 bytes of child
                // boxes; a 20-byte child inside it carries 12 bytes of payload.
                int i4 = readInt - 8;
                CharSequence charSequence = null;
                CueBuilder cueBuilder = null;
                while (i4 > 0) {
                    Preconditions2.check("Incomplete vtt cue box header found.", i4 >= 8);
                    int readInt2 = dataReader.readInt();
                    int readInt3 = dataReader.readInt();
                    i4 -= 8;
                    int i8 = readInt2 - 8;
                    byte[] data = dataReader.data;
                    int position = dataReader.position;
                    String tag = ArrayUtils.tag;
                    // Each child's body is decoded as UTF-8 and consumed in full whatever its
                    // type, so unknown child boxes are skipped rather than misread.
                    String payload = new String(data, position, i8, StandardCharsets.UTF_8);
                    dataReader.skip(i8);
                    i4 -= i8;
                    // 'sttg' settings box
                    if (readInt3 == 1937011815) {
                        // A later settings box replaces the builder from an earlier one.
                        CueFactory cueFactory = new CueFactory();
                        CueParser.parseSettings(payload, cueFactory);
                        cueBuilder = cueFactory.toBuilder();
                        continue;
                    }
                    // 'payl' payload box
                    if (readInt3 == 1885436268) {
                        // A later payload box replaces earlier text; surrounding whitespace is
                        // trimmed before parsing.
                        charSequence = CueParser.parseText(Collections.emptyList(), null, payload.trim());
                    }
                }
                // A cue box without a payload still produces a cue, with empty text.
                if (charSequence == null) {
                    charSequence = "";
                }
                Cue cue;
                // With settings present, the parsed text goes into that builder and any attachment
                // is cleared; otherwise a default builder gets only the text.
                if (cueBuilder != null) {
                    cueBuilder.text = charSequence;
                    cueBuilder.attachment = null;
                    cue = cueBuilder.build();
                } else {
                    Pattern pattern = CueParser.cuePattern;
                    CueFactory cueFactory2 = new CueFactory();
                    cueFactory2.text = charSequence;
                    cue = cueFactory2.toBuilder().build();
                }
                arrayList.add(cue);
                continue;
            }
            // Skips the rest of a non-cue box using its declared size.
            dataReader.skip(readInt - 8);
        }
        cacheFileWriter.accept(new CueSet(-9223372036854775807L, -9223372036854775807L, arrayList));
    }
}
