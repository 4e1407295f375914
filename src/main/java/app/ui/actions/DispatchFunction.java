/*
 * An adapter that serves both as an RxJava Function and as a TrackEntryFactory, carrying one
 * untyped payload whose required type depends on how the instance is used. apply switches on kind,
 * casts the payload to the type its branch needs, and forwards the payload and the argument to a
 * static method on PaymentActivity or on one of the payment view-model classes, returning that
 * method's result as is. buildEntries ignores kind and reads the payload as SelectionParameters. A
 * payload that does not match the kind or the use fails with ClassCastException only when the
 * method runs, not at construction.
 */
package app.ui.actions;

import collect.EntryList;
import collect.ListBuilder;
import collect.UriUtils;

import io.reactivex.functions.Function;

import app.conversations.SwitchFunction;

import selection.SelectionParameters;
import selection.TrackEntry;
import selection.TrackEntryFactory;

import handlers.ActionFactory;

import callbacks.OptionsCallback;
import callbacks.ProcessCallback;
import callbacks.SbpCallback;
import callbacks.SberPayCallback;
import callbacks.TPayCallback;

import ru.cloudpayments.sdk.ui.PaymentActivity;
import ru.cloudpayments.sdk.viewmodel.PaymentCardViewModel;
import ru.cloudpayments.sdk.viewmodel.PaymentMirPayViewModel;
import ru.cloudpayments.sdk.viewmodel.PaymentOptionsViewModel;
import ru.cloudpayments.sdk.viewmodel.PaymentProcessViewModel;
import ru.cloudpayments.sdk.viewmodel.PaymentSBPViewModel;
import ru.cloudpayments.sdk.viewmodel.PaymentSberPayViewModel;
import ru.cloudpayments.sdk.viewmodel.PaymentTPayViewModel;

import serialization2.FunctionDispatcher;

import media.Track;

/**
 * Dispatches lambda invocations to underlying instance
 */
public final class DispatchFunction implements Function, TrackEntryFactory {
    /**
     * Selects the branch in apply and is fixed at construction; buildEntries never reads it.
     */
    public final int kind;
    /**
     * The payload is cast on every call. Its runtime type must match what the selected branch
     * expects, for example PaymentActivityCallback for kinds 0 to 2 and OptionsCallback for kinds
     * 8 to 15, or SelectionParameters when the instance is used through buildEntries.
     */
    public final Object payload;

    public DispatchFunction(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public Object apply(Object p1) {
        // A kind without a case label, including any value above 28 or below 0, falls to the
        // default branch.
        switch (this.kind) {
            case 0:
                return PaymentActivity.zzg((PaymentActivityCallback) this.payload, p1);
            case 1:
                return PaymentActivity.zzl((PaymentActivityCallback) this.payload, p1);
            case 2:
                return PaymentActivity.zze((PaymentActivityCallback) this.payload, p1);
            case 4:
                return PaymentCardViewModel.zzd((FunctionDispatcher) this.payload, p1);
            case 5:
                return PaymentCardViewModel.zze((ActionFactory) this.payload, p1);
            case 6:
                return PaymentMirPayViewModel.zze((SwitchFunction) this.payload, p1);
            case 7:
                return PaymentMirPayViewModel.zzb((FunctionDispatcher) this.payload, p1);
            case 8:
                return PaymentOptionsViewModel.zzm((OptionsCallback) this.payload, p1);
            case 9:
                return PaymentOptionsViewModel.zzf((OptionsCallback) this.payload, p1);
            case 10:
                return PaymentOptionsViewModel.zzq((OptionsCallback) this.payload, p1);
            case 11:
                return PaymentOptionsViewModel.zzn((OptionsCallback) this.payload, p1);
            case 12:
                return PaymentOptionsViewModel.zzj((OptionsCallback) this.payload, p1);
            case 13:
                return PaymentOptionsViewModel.zzd((OptionsCallback) this.payload, p1);
            case 14:
                return PaymentOptionsViewModel.zzo((OptionsCallback) this.payload, p1);
            case 15:
                return PaymentOptionsViewModel.zzh((OptionsCallback) this.payload, p1);
            case 16:
                return PaymentProcessViewModel.zzk((ProcessCallback) this.payload, p1);
            case 17:
                return PaymentProcessViewModel.zzj((ProcessCallback) this.payload, p1);
            case 18:
                return PaymentProcessViewModel.zza((ProcessCallback) this.payload, p1);
            case 19:
                return PaymentProcessViewModel.zzl((ProcessCallback) this.payload, p1);
            case 20:
                return PaymentProcessViewModel.zzc((ProcessCallback) this.payload, p1);
            case 21:
                return PaymentProcessViewModel.zzg((ProcessCallback) this.payload, p1);
            case 22:
                return PaymentSBPViewModel.zzc((SbpCallback) this.payload, p1);
            case 23:
                return PaymentSBPViewModel.zza((SbpCallback) this.payload, p1);
            case 24:
                return PaymentSberPayViewModel.zzd((SberPayCallback) this.payload, p1);
            case 25:
                return PaymentSberPayViewModel.zzi((SberPayCallback) this.payload, p1);
            case 26:
                return PaymentSberPayViewModel.zzh((SberPayCallback) this.payload, p1);
            case 27:
                return PaymentSberPayViewModel.zza((SberPayCallback) this.payload, p1);
            case 28:
                return PaymentTPayViewModel.zzc((TPayCallback) this.payload, p1);
            // The default branch casts the payload to the same callback type that kind 28 uses and
            // calls zzh.
            default:
                return PaymentTPayViewModel.zzh((TPayCallback) this.payload, p1);
        }
    }

    /**
     * Builds one TrackEntry per position of track, from 0 to track.length - 1, each given count,
     * track, its index, the shared payload and offsets[index]. offsets must hold at least
     * track.length values or an ArrayIndexOutOfBoundsException is thrown; a track of length 0
     * yields whatever an empty builder builds.
     */
    @Override
    public EntryList buildEntries(int count, Track track, int[] offsets) {
        SelectionParameters source = (SelectionParameters) this.payload;
        ListBuilder builder = UriUtils.builder();

        // For example, track.length 3 with offsets {5, 9, 12} produces entries for indices 0, 1
        // and 2, carrying offsets 5, 9 and 12 in that order.
        for (int index = 0; index < track.length; index++) {
            int offset = offsets[index];
            builder.add(new TrackEntry(count, track, index, source, offset));
        }

        return builder.build();
    }
}
