/*
 * Maps an integer kind to one action on a single payload object. leftOutKinds walks a chain of
 * inequality tests on kind; at the first match it casts payload to the type that branch expects,
 * then makes one call on it, returns it, or runs a few steps and returns Unit.INSTANCE. A payload
 * of the wrong type for its kind throws ClassCastException at that branch's cast. Kind 22 is the
 * branch with the most work: under the observer's lock it hands each scope's changed elements to
 * that scope's callback, repeating passes until the observer reports no more.
 */
package app.actions;

import android.os.Bundle;
import androidx.compose.runtime.MutableIntState;
import app.fragments.courses.teacher.answers.AnswerMiddleContentKt;
import app.fragments.courses.teacher.answers.TeacherHistoryAnswersFragment;
import app.fragments.courses.teacher.course.TeacherCourseFragment;
import app.fragments.courses.teacher.course.TeacherCourseViewModel;
import app.fragments.courses.teacher.courses.TeacherCoursesViewModel;
import app.fragments.login.onboarding.OnboardingStartFragment;
import app.fragments.plan.PlanCalendarLayout;
import app.fragments.plan.PlanTasksLayout;
import app.layouts.PERecyclerViewItems.mainCatalog.DictionaryCollectionViewItem;
import app.layouts.PERecyclerViewItems.mainCatalog.DictionaryPreviewCollectionViewItem;
import app.layouts.PERecyclerViewItems.telteRen.DictionaryCollectionSubViewItem;
import app.layouts.popups.AssociationPopup;
import app.layouts.popups.ConfirmRegistrationLessonPopup;
import app.layouts.popups.ReaderOptionsPopup;
import app.layouts.popups.plan.AboutPlatformVideoPopup;
import app.layouts.popups.teacher.TeacherGenerateCertificatePopup;
import app.billing.CacheManager;
import app.buttons.CacheKey;
import app.buttons.DictionaryToggleButton;
import app.buttons.DownloadButton;
import app.buttons.SoundButton;
import androidx.core.os.BundleKt;
import f0.zzan;
import java.util.ArrayList;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import m0.zzas;
import ru.cloudpayments.sdk.ui.dialogs.PaymentOptionsFragment;
import u3.zzk;
import v0.zzao;
import v0.zzbi;
import app.state.zzr;
import app.state.zzs;

/**
 * Branches of DispatchFunction that no app code creates (nothing creates any kind; CaseHandler
 * kind 22, itself uncreated, only casts to the type); kept aside, not built: see README.
 */
final class DispatchFunctionLeftOut {
    /**
     * Selects the branch of leftOutKinds; the method copies it to a local once, and the whole
     * chain tests that copy.
     */
    private int kind;
    /**
     * The object each branch acts on; its required type depends on kind, e.g. kind 11 needs a
     * SoundButton and kind 10 a DownloadButton.
     */
    private Object payload;

    /**
     * Returns Object so branches can hand back different types: a method's result, a Bundle or
     * null, the payload itself, or Unit.INSTANCE for branches that only cause side effects.
     */
    private Object leftOutKinds() {
        // Kinds are tested from 0 upward. The branch for kind N is the return in the else path of
        // the test "kind != N". Any kind above 28, or any negative kind, reaches the
        // certificate-failure call.
        int kind = this.kind;
        // Every test compares the local copy, so all of them see the same value even if this.kind
        // changes while the chain runs.
        if (kind != 0) {
            if (kind != 1) {
                if (kind != 2) {
                    if (kind != 3) {
                        if (kind != 4) {
                            if (kind != 5) {
                                if (kind != 6) {
                                    if (kind != 7) {
                                        if (kind != 8) {
                                            if (kind != 9) {
                                                // Kinds 8 to 13 and kind 22 run several steps before
                                                // returning; the other kinds make one call, build
                                                // one object or return the payload.
                                                if (kind != 10) {
                                                    if (kind != 11) {
                                                        if (kind != 12) {
                                                            if (kind != 13) {
                                                                if (kind != 14) {
                                                                    if (kind != 15) {
                                                                        if (kind != 16) {
                                                                            if (kind != 17) {
                                                                                if (kind != 18) {
                                                                                    if (kind != 19) {
                                                                                        if (kind != 20) {
                                                                                            if (kind != 21) {
                                                                                                // Kind 22 is the branch here that takes a lock, on
                                                                                                // the observer's zzg object.
                                                                                                if (kind != 22) {
                                                                                                    if (kind != 23) {
                                                                                                        if (kind != 24) {
                                                                                                            if (kind != 25) {
                                                                                                                if (kind != 26) {
                                                                                                                    if (kind != 27) {
                                                                                                                        // A kind reaching this test has failed all 28
                                                                                                                        // earlier ones, so it is 28 or out of range; an
                                                                                                                        // out-of-range kind costs 29 comparisons before the
                                                                                                                        // fallback.
                                                                                                                        if (kind != 28) {
                                                                                                                            // Any kind outside 0 to 28.
                                                                                                                            return TeacherGenerateCertificatePopup.onCertificateRequestFailed((TeacherGenerateCertificatePopup)this.payload);
                                                                                                                        }
                                                                                                                        // Kind 28.
                                                                                                                        return TeacherCoursesViewModel.showLoadingState((TeacherCoursesViewModel)this.payload);
                                                                                                                    }
                                                                                                                    // Kind 27.
                                                                                                                    return AboutPlatformVideoPopup.playVideo((AboutPlatformVideoPopup)this.payload);
                                                                                                                }
                                                                                                                // Kind 26.
                                                                                                                return PlanTasksLayout.onReplaceTaskSuccess((PlanTasksLayout)this.payload);
                                                                                                            }
                                                                                                            // Kind 25.
                                                                                                            return PlanCalendarLayout.filterActiveLessons((PlanCalendarLayout)this.payload);
                                                                                                        }
                                                                                                        // Kind 24.
                                                                                                        return TeacherCourseViewModel.setLoadingState((TeacherCourseViewModel)this.payload);
                                                                                                    }
                                                                                                    // Kind 23.
                                                                                                    return TeacherCourseFragment.createViewModel((TeacherCourseFragment)this.payload);
                                                                                                }
                                                                                                // Kind 22 delivers each scope's changed elements to
                                                                                                // that scope's onChanged, then clears the set.
                                                                                                // Passes repeat while observer.zzb() returns true.
                                                                                                zzs observer = (zzs)this.payload;
                                                                                                // Each pass holds zzg only for its delivery; the
                                                                                                // observer's zzb() check in the while condition runs
                                                                                                // after the lock is released.
                                                                                                do {
                                                                                                    // synchronized is reentrant, so the lock alone would
                                                                                                    // not stop a callback on the same thread from
                                                                                                    // re-entering. The zzc_2 flag makes a nested call
                                                                                                    // skip delivery instead.
                                                                                                    synchronized (observer.zzg) {
                                                                                                        // When zzc_2 is already true, this pass does nothing
                                                                                                        // under the lock and goes straight to the zzb()
                                                                                                        // check.
                                                                                                        if (!observer.zzc_2) {
                                                                                                            observer.zzc_2 = true;
                                                                                                            // The finally block resets zzc_2 even if a callback
                                                                                                            // throws, so later passes are not skipped for good.
                                                                                                            try {
                                                                                                                // The loop visits only the first zzc entries of the
                                                                                                                // zza array, not the whole array.
                                                                                                                n1.zzb scopes = observer.zzf;
                                                                                                                Object[] content = scopes.zza;
                                                                                                                // The count is read once, so the loop bound does not
                                                                                                                // follow changes to zzf made while the pass runs.
                                                                                                                int count = scopes.zzc;
                                                                                                                for (int i = 0; i < count; i++) {
                                                                                                                    // Each entry must be a zzr; any other type throws
                                                                                                                    // here, and the finally block still resets zzc_2.
                                                                                                                    zzr scope = (zzr) content[i];
                                                                                                                    // zzg holds this scope's changed elements: the
                                                                                                                    // elements themselves in zzb and one metadata byte
                                                                                                                    // per slot in zza_2.
                                                                                                                    zzan changedSet = scope.zzg;
                                                                                                                    // onChanged gets one call per filled slot, with the
                                                                                                                    // element stored at that slot's index.
                                                                                                                    Function1 onChanged = scope.zza;
                                                                                                                    Object[] elements = changedSet.zzb;
                                                                                                                    // elements and metadata run in parallel, eight slots
                                                                                                                    // per metadata word, so word g covers elements 8g to
                                                                                                                    // 8g+7.
                                                                                                                    long[] metadata = changedSet.zza_2;
                                                                                                                    // The last metadata word is never scanned. With
                                                                                                                    // fewer than two words, lastGroup is negative and no
                                                                                                                    // element is visited, but each set is still cleared
                                                                                                                    // below.
                                                                                                                    int lastGroup = metadata.length - 2;
                                                                                                                    if (lastGroup >= 0) {
                                                                                                                        int group = 0;
                                                                                                                        while (true) {
                                                                                                                            // word is a local copy that is shifted as slots are
                                                                                                                            // read; the metadata array itself is not changed by
                                                                                                                            // the scan.
                                                                                                                            long word = metadata[group];
                                                                                                                            // -9187201950435737472L is 0x8080808080808080L as a
                                                                                                                            // signed long. A word is skipped only when every
                                                                                                                            // byte has bit 7 set and bit 0 clear. Any other word
                                                                                                                            // is checked slot by slot with the filled test
                                                                                                                            // below.
                                                                                                                            if ((~word << 7 & word & 0x8080808080808080L) != -9187201950435737472L) {
                                                                                                                                // Gives 8 slots for every word before the last and 7
                                                                                                                                // for the last. With lastGroup 2, words 0 and 1 scan
                                                                                                                                // 8 slots and word 2 scans 7.
                                                                                                                                int slots = 8 - (~(group - lastGroup) >>> 31);
                                                                                                                                // Slots are read lowest byte first, so slot 0 is the
                                                                                                                                // lowest byte of word and slot 7 the highest.
                                                                                                                                for (int slot = 0; slot < slots; slot++) {
                                                                                                                                    // a metadata byte below 0x80 marks a filled slot
                                                                                                                                    if ((word & 0xffL) < 128L) {
                                                                                                                                        // Element index is group times 8 plus slot, e.g.
                                                                                                                                        // group 2, slot 3 gives 19.
                                                                                                                                        onChanged.invoke(elements[(group << 3) + slot]);
                                                                                                                                    }
                                                                                                                                    // The shift is signed, but each step reads only the
                                                                                                                                    // low byte, so sign fill never reaches a tested bit.
                                                                                                                                    word >>= 8;
                                                                                                                                }
                                                                                                                                // Only the last word has 7 slots, so this ends the
                                                                                                                                // scan there. The check below ends it when that word
                                                                                                                                // was skipped.
                                                                                                                                if (slots != 8) {
                                                                                                                                    break;
                                                                                                                                }
                                                                                                                            }
                                                                                                                            // Reached after a skipped word or after a full
                                                                                                                            // 8-slot word; the scan stops once the word at
                                                                                                                            // lastGroup has been handled.
                                                                                                                            if (group == lastGroup) {
                                                                                                                                break;
                                                                                                                            }
                                                                                                                            group++;
                                                                                                                        }
                                                                                                                    }
                                                                                                                    // Clearing after delivery means the next pass sees
                                                                                                                    // only elements added since.
                                                                                                                    changedSet.zzb();
                                                                                                                }
                                                                                                            } finally {
                                                                                                                observer.zzc_2 = false;
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                } while (observer.zzb());
                                                                                                // Kind 22 returns Unit.INSTANCE after the last pass,
                                                                                                // whatever was delivered.
                                                                                                return Unit.INSTANCE;
                                                                                            }
                                                                                            // Kind 21 wraps zza() of the zzk payload, widened to
                                                                                            // long, in u3.zzj.
                                                                                            return new u3.zzj((long)((zzk)this.payload).zza());
                                                                                        }
                                                                                        // Kind 20.
                                                                                        return ((zzao)this.payload).zzd();
                                                                                    }
                                                                                    // Kind 19 wraps the payload in zzbi with 0.0f.
                                                                                    return new zzbi((zzas)this.payload, 0.0f);
                                                                                }
                                                                                // Kinds 18, 17 and 3 return the payload itself. The
                                                                                // casts in 18 and 3 make a mismatched payload fail
                                                                                // here, not at the caller.
                                                                                return (h3.zzg)this.payload;
                                                                            }
                                                                            // Kind 17 applies no cast, so a payload of any type,
                                                                            // or null, comes back as it is.
                                                                            return this.payload;
                                                                        }
                                                                        // Kind 16 returns whatever openTextSizePopup returns
                                                                        // for the ReaderOptionsPopup payload.
                                                                        return ReaderOptionsPopup.openTextSizePopup((ReaderOptionsPopup)this.payload);
                                                                    }
                                                                    // Kind 15 passes a ConfirmRegistrationLessonPopup
                                                                    // payload to onDownloadStarted and returns its
                                                                    // result.
                                                                    return ConfirmRegistrationLessonPopup.onDownloadStarted((ConfirmRegistrationLessonPopup)this.payload);
                                                                }
                                                                // Kind 14 passes an AssociationPopup payload to
                                                                // onLoadFailed and returns its result.
                                                                return AssociationPopup.onLoadFailed((AssociationPopup)this.payload);
                                                            }
                                                            // Kind 13 lets zzb.zza.zzf write into a fresh
                                                            // Bundle. It returns null when nothing was written,
                                                            // so callers never get an empty Bundle.
                                                            u1.zzi saveable = (u1.zzi)this.payload;
                                                            // bundleOf with an empty pair array gives a Bundle
                                                            // with no keys, so the isEmpty test below is true
                                                            // only if zzf added nothing.
                                                            Bundle bundle = BundleKt.bundleOf(new kotlin.Pair[0]);
                                                            saveable.zzb.zza.zzf(bundle);
                                                            if (bundle.isEmpty()) {
                                                                return null;
                                                            }
                                                            return bundle;
                                                        }
                                                        // Kind 12 requires holder.zzd to be set. A null
                                                        // value throws IllegalArgumentException instead of
                                                        // reaching the saver.
                                                        u1.zza holder = (u1.zza)this.payload;
                                                        // The saver and the value both come from the holder,
                                                        // and the saver is given the holder itself together
                                                        // with the value.
                                                        u1.zzj saver = holder.zza;
                                                        Object value = holder.zzd;
                                                        if (value != null) {
                                                            return saver.zza(holder, value);
                                                        }
                                                        throw new IllegalArgumentException("Value should be initialized");
                                                    }
                                                    // Kind 11 stops playback first and only then runs
                                                    // the finished callback.
                                                    SoundButton soundButton = (SoundButton)this.payload;
                                                    soundButton.stopPlayback();
                                                    soundButton.onPlaybackFinished();
                                                    return Unit.INSTANCE;
                                                }
                                                // Kind 10 removes the cache entry for every CacheKey
                                                // in items. It refreshes the button even when items
                                                // is null. Any element that is not a CacheKey throws
                                                // ClassCastException.
                                                DownloadButton downloadButton = (DownloadButton)this.payload;
                                                ArrayList items = downloadButton.items;
                                                if (items != null) {
                                                    // Size is read once, so the loop covers the elements
                                                    // present at start.
                                                    int size = items.size();
                                                    int i = 0;
                                                    while (i < size) {
                                                        Object item = items.get(i);
                                                        i++;
                                                        CacheKey cacheKey = (CacheKey) item;
                                                        // dataId and cacheType together name the cache entry
                                                        // to drop for this key.
                                                        CacheManager.INSTANCE.removeCache(cacheKey.dataId, cacheKey.cacheType);
                                                    }
                                                }
                                                // Runs after the loop, once per call rather than
                                                // once per item.
                                                downloadButton.updateState();
                                                return Unit.INSTANCE;
                                            }
                                            ((DictionaryToggleButton)this.payload).refreshState();
                                            // Kind 9 refreshes its DictionaryToggleButton payload,
                                            // then returns Unit.INSTANCE rather than anything from
                                            // refreshState.
                                            return Unit.INSTANCE;
                                        }
                                        // Kind 8 passes the negation of zzbh to zzbi.
                                        t0.zza toggle = (t0.zza)this.payload;
                                        // toggle.zzbh == false is the same as !zzbh: with zzbh
                                        // true, zzbi receives false, and with zzbh false it
                                        // receives true.
                                        toggle.zzbi.invoke(toggle.zzbh == false);
                                        return Unit.INSTANCE;
                                    }
                                    // Kind 7.
                                    return DictionaryCollectionSubViewItem.refreshContent((DictionaryCollectionSubViewItem)this.payload);
                                }
                                // Kind 6.
                                return OnboardingStartFragment.openWorkFragment((OnboardingStartFragment)this.payload);
                            }
                            // Kind 5.
                            return TeacherHistoryAnswersFragment.createViewModel((TeacherHistoryAnswersFragment)this.payload);
                        }
                        // Kind 4 expects a zzbg payload.
                        return AnswerMiddleContentKt.onToggleClicked((MutableIntState)this.payload);
                    }
                    // Kind 3 returns the payload unchanged once it passes the cast; a null payload
                    // also passes, since casting null never throws.
                    return (androidx.compose.ui.geometry.Rect)this.payload;
                }
                // Kind 2.
                return PaymentOptionsFragment.zzk((PaymentOptionsFragment)this.payload);
            }
            // Kind 1.
            return DictionaryPreviewCollectionViewItem.refreshList((DictionaryPreviewCollectionViewItem)this.payload);
        }
        // Kind 0.
        return DictionaryCollectionViewItem.refreshLabels((DictionaryCollectionViewItem)this.payload);
    }
}
