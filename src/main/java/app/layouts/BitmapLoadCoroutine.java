/*
 * Coroutine body shared by four small jobs, picked by kind: 0 puts a loaded bitmap, or a logo
 * placeholder, into a CachedImageView; 1 derives an answer state from a boolean state; 2 hands a
 * sample and a long to a Recorder; any other kind launches two ChangeAction coroutines. The
 * coroutine machinery calls invoke, which builds a fresh instance through create and then runs
 * invokeSuspend on it. create copies the two arguments and, except for kind 0, stores the receiver
 * as payload, which invokeSuspend then reads as the scope or recorder.
 */
package app.layouts;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import com.puzzleenglish.main.R;

import app.board.AnswerState;
import app.callbacks2.AppTypography;
import changes.ChangeAction;
import changes.ChangeDispatcher;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import recording.Recorder;
import recording.Sample;
import app.board.StateHolder;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;

public final class BitmapLoadCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int kind;
    /**
     * For kind 0 the bitmap, or null; for the other kinds the receiver handed to create.
     */
    public Object payload;
    public final Object arg1;
    public final Object arg2;

    public BitmapLoadCoroutine(Bitmap bm, CachedImageView v, Function0 cb, Continuation c) {
        super(2, c);
        this.kind = 0;
        this.payload = bm;
        this.arg1 = v;
        this.arg2 = cb;
    }

    public BitmapLoadCoroutine(Object buffer, Object frames, Continuation c, int k) {
        super(2, c);
        this.kind = k;
        this.arg1 = buffer;
        this.arg2 = frames;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        switch (this.kind) {
            case 0: {
                CachedImageView imageView = (CachedImageView) this.arg1;
                Bitmap bm = (Bitmap) this.payload;
                if (bm != null) {
                    imageView.setImageBitmap(bm);
                    Function0 function0 = (Function0) this.arg2;
                    // With a bitmap but no callback the result is null rather than Unit.
                    if (function0 == null) {
                        return null;
                    }
                    function0.invoke();
                    return Unit.INSTANCE;
                }
                // No bitmap: show the centred logo, using the default padding while the view has no usable size
                int logoWidth = AppTypography.scaled(120);
                int logoHeight = AppTypography.scaled(50);
                // For example a view 200 high with a scaled logo height of 50 gives (200 - 50) / 2
                // = 75 above and below; the width is centred the same way against the scaled logo
                // width.
                int vertical = (imageView.getHeight() - logoHeight) / 2;
                int verticalPadding = vertical > 0 ? vertical : AppTypography.getDefaultPadding();
                int horizontal = (imageView.getWidth() - logoWidth) / 2;
                int horizontalPadding = horizontal > 0 ? horizontal : AppTypography.getDefaultPadding();
                imageView.setBackgroundColor(Color.parseColor("#F2F6FB"));
                imageView.setImageDrawable(R.drawable.ic_logo);
                imageView.setPaddingRelative(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                return Unit.INSTANCE;
            }
            case 1: {
                CoroutineScope coroutineScope = (CoroutineScope) this.payload;
                MutableState mutableState = (MutableState) this.arg2;
                State mutableState2 = (MutableState) this.arg1;
                // A true flag gives Correct, anything else Default; only the true case launches a
                // follow-up coroutine in the receiver scope.
                mutableState.setValue(((Boolean) mutableState2.getValue()).booleanValue() ? AnswerState.Correct : AnswerState.Default);
                if ((Boolean) mutableState2.getValue()) {
                    BuildersKt.launch$default(coroutineScope, null, null, new androidx.compose.foundation.lazy.layout.zzaf(mutableState2, null, 7), 3, null);
                }
                return Unit.INSTANCE;
            }
            // The receiver, cast to Recorder, records the sample together with the long argument.
            case 2: {
                ((Recorder) this.payload).record((Sample) this.arg1, (Long) this.arg2);
                return Unit.INSTANCE;
            }
        }
        // Both ChangeAction coroutines start in the same scope with the same holder and
        // dispatcher, differing only in mode 1 or 2; only the second Job is returned.
        CoroutineScope coroutineScope = (CoroutineScope) this.payload;
        CoroutineStart coroutineStartMode = CoroutineStart.DEFAULT;
        StateHolder holder = (StateHolder) this.arg1;
        ChangeDispatcher dispatcher = (ChangeDispatcher) this.arg2;
        BuildersKt.launch$default(coroutineScope, null, coroutineStartMode, new ChangeAction(holder, dispatcher, null, 1), 1, null);
        return BuildersKt.launch$default(coroutineScope, null, coroutineStartMode, new ChangeAction(holder, dispatcher, null, 2), 1, null);
    }

    @Override
    public final Continuation create(Object input, Continuation c) {
        // Kind 0 ignores the receiver and carries its bitmap over as payload; the other kinds keep
        // the receiver, which is why their invokeSuspend can read payload as a scope or recorder.
        switch (this.kind) {
            case 0: {
                return new BitmapLoadCoroutine((Bitmap) this.payload, (CachedImageView) this.arg1, (Function0) this.arg2, c);
            }
            case 1: {
                BitmapLoadCoroutine v = new BitmapLoadCoroutine((MutableState) this.arg1, (MutableState) this.arg2, c, 1);
                v.payload = input;
                return v;
            }
            case 2: {
                BitmapLoadCoroutine v = new BitmapLoadCoroutine((Sample) this.arg1, (Long) this.arg2, c, 2);
                v.payload = input;
                return v;
            }
        }
        BitmapLoadCoroutine v = new BitmapLoadCoroutine((StateHolder) this.arg1, (ChangeDispatcher) this.arg2, c, 3);
        v.payload = input;
        return v;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        // Kind 0 and the fallback return whatever invokeSuspend returns (a Job for the fallback);
        // kinds 1 and 2 always return Unit.
        switch (this.kind) {
            case 0: {
                return ((BitmapLoadCoroutine) this.create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
            }
            case 1: {
                BitmapLoadCoroutine v = (BitmapLoadCoroutine) this.create((CoroutineScope) coroutineScope, (Continuation) continuation);
                Unit unit = Unit.INSTANCE;
                v.invokeSuspend(unit);
                return unit;
            }
            case 2: {
                BitmapLoadCoroutine v = (BitmapLoadCoroutine) this.create((Recorder) coroutineScope, (Continuation) continuation);
                Unit unit = Unit.INSTANCE;
                v.invokeSuspend(unit);
                return unit;
            }
        }
        return ((BitmapLoadCoroutine) this.create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }
}
