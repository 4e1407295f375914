/*
 * One type backs many small callbacks: the kind fixed at construction picks what accept, apply and
 * getInitializers do, while the inset getters, matchesSignature and onApplyWindowInsets ignore it.
 * A kind with no case in a method takes that method's default branch. Case 11 of apply builds a
 * second instance with kind 13 to map each track to its group.
 */
package ui.actions;

import android.graphics.Insets;
import android.os.Bundle;
import android.view.View;

import collections.FixedListIterator;
import collections.UriUtils;
import collections.FixedList;

import containers.ContainerExtractor;

import chat.ConversationHolder;

import extraction.ExtractorProvider;
import extraction.StreamExtractor;

import fragments.FragmentExtractor;

import insets.InsetsListener;
import insets.InsetsState;

import io.jaldafen.android.application.cqb;
import io.jaldafen.android.data.db.messages.SendingMessageToBroadcastReceiver;
import io.jaldafen.android.lib.network.responses.conversation.DataConversation;
import io.jaldafen.android.presentation.mvp.list_dialogs.view.ListActivity;
import io.jaldafen.android.presentation.mvp.notifications.PushTapActivity;
import io.jaldafen.android.presentation.mvp.notifications.cqa;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import app.ui.util.AbstractDecoder;

import mapping.Mapper;

import media.Track;

import metadata.FrameFilter;

import owners.Owner;

import playback.PlaybackController;
import playback.PlayerHolder;
import playback.TrackCollection;

import ru.cloudpayments.sdk.api.CloudpaymentsApi;

import subtitles.CueParserFactory;
import subtitles.TimedCues;

import transform.Transformation;

public final class DispatchingHandler implements InsetsListener, Consumer, Function, Mapper, Transformation, FrameFilter, ExtractorProvider {
	/**
	 * Fixed at construction; accept, apply and getInitializers switch on it, so it must suit the
	 * interface the instance is handed to.
	 */
	public final int kind;

	public DispatchingHandler(int kind) {
		this.kind = kind;
	}

	/**
	 * The owner is not kept; the instance behaves as kind 1.
	 */
	public DispatchingHandler(Owner owner) {
		this.kind = 1;
	}

	public static int getLeft(Insets insets) {
		return insets.left;
	}

	public static int getTop(Insets insets) {
		return insets.top;
	}

	public static int getRight(Insets insets) {
		return insets.right;
	}

	public static int getBottom(Insets insets) {
		return insets.bottom;
	}

	@Override
	public void accept(Object obj) {
		// Any kind other than 1, 2, 12 or 27 treats the value as a Throwable and passes it to
		// cqb.zze.
		switch (kind) {
		case 1: {
			// Kind 1 only casts the value, so anything but a DataConversation throws
			// ClassCastException; nothing else happens.
			DataConversation dataConversation = (DataConversation) obj;
			break;
		}
		case 2: {
			PushTapActivity.zzf((ConversationHolder) obj);
			break;
		}
		case 27: {
			ExecutorService s = (ExecutorService) obj;
			s.shutdown();
			break;
		}
		case 12: {
			PlayerHolder r = (PlayerHolder) obj;
			r.player.release();
		}
		// Ends kind 12 after the release; without it control would fall into the default and cast
		// the holder to Throwable.
		break;
		default:
			cqb.zze((Throwable) obj);
		}
	}

	@Override
	public Object apply(Object obj) {
		switch (kind) {
		case 19:
			return obj;
		case 13:
			Track t = (Track) obj;
			return t.trackGroup;
		case 22: {
			TrackCollection b = (TrackCollection) obj;
			Bundle bundle = new Bundle();
			String name = TrackCollection.KEY_GROUPS;
			FixedList items = b.groups;
			// Sized to the group count; each Track becomes its own Bundle, in list order, stored
			// under KEY_GROUPS.
			ArrayList parcelableArrayList = new ArrayList<>(items.count);
			FixedListIterator it = items.listIterator(0);
			while (it.hasNext())
				parcelableArrayList.add(((Track) it.next()).toBundle());
			bundle.putParcelableArrayList(name, parcelableArrayList);
			return bundle;
		}
		case 10:
			StreamExtractor n = (StreamExtractor) obj;
			return n.getClass().getSimpleName();
		case 3:
			SendingMessageToBroadcastReceiver sb = (SendingMessageToBroadcastReceiver) obj;
			return cqa.zzb(sb);
		case 11:
			FixedList s = ((PlaybackController) obj).getCurrentTracks().groups;
			// Kind 13 maps each Track to its trackGroup, so the copied list holds the current
			// groups.
			int a=13;
			return UriUtils.copyOf(AbstractDecoder.wrapAsList(new DispatchingHandler(a), s));
		case 15:
			return CloudpaymentsApi.zze((Throwable) obj);
		case 16:
			return CloudpaymentsApi.zzc((Throwable) obj);
		case 17:
			return ((TimedCues) obj).startTimeUs;
		case 18:
			return ((TimedCues) obj).durationUs;
		default: {
			long startTimeUs = ((TimedCues) obj).startTimeUs;
			// The unset time marker counts as zero.
			return startTimeUs == -9223372036854775807L ? 0L : startTimeUs;
		}
		}
	}

	@Override
	public boolean matchesSignature(int x, int a, int b, int c, int d) {
		 // Since && binds tighter than ||, each line is one alternative; with x equal to 2 the
		 // fourth byte is not checked, so 67, 79, 77, 0 also matches.
		 return  a==67 && b==79 && c==77 && (d == 77 || x==2) || // 'C','O','M','M'
         a==77 && b==76 && c==76 && (d == 84 || x==2); // 'M','L','L','T'
	}

	@Override
	public StreamExtractor[] getInitializers() {
		// Each call returns a new one-element array with a fresh extractor: kind 20 gives a
		// FragmentExtractor built with the arguments shown, every other kind a ContainerExtractor.
		switch (kind) {
		case 20:
			return new StreamExtractor[]{new FragmentExtractor(CueParserFactory.UNSUPPORTED, 16)};
		default:
			return new StreamExtractor[]{new ContainerExtractor()};
		}
	}

	@Override
	public InsetsState onApplyWindowInsets(View v, InsetsState insets) {
		return ListActivity.zzg(v, insets);
	}

}
