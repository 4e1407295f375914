/*
 * Lets a stored Function1 serve as an RxJava Function and Consumer by casting it to the holder
 * type a message use-case expects and then calling that use-case. The two switches split ids 0 to
 * 27 between them with no overlap. accept handles 1, 2, 9, 12, 15, 19, 22 and 23, apply handles
 * the rest of that range, and ids of 28 or more reach both defaults. Some pairs share a holder
 * type, such as 7 and 9 on DataHolder for pagination and 18 and 19 on ValueHolder for attachments.
 */
package app.messages;

import app.evsator.ResponseCallback2;
import app.conversations.ConversationMapper;
import app.conversations.SwitchFunction;
import app.dialog.callbacks.FlagFunction;
import app.messaging.MessageStatusReset;
import io.jaldafen.android.domain.use_cases.conversations.messages.AddMessagesKt;
import io.jaldafen.android.domain.use_cases.conversations.messages.AttachmentMessages;
import io.jaldafen.android.domain.use_cases.conversations.messages.MessageListUseCases;
import io.jaldafen.android.domain.use_cases.conversations.messages.PaginationMessagesKt;
import io.jaldafen.android.domain.use_cases.conversations.messages.RemoveMessageKt;
import io.jaldafen.android.domain.use_cases.conversations.messages.ReplaceMessagesKt;
import io.jaldafen.android.domain.use_cases.conversations.messages.SendMessageKt;
import io.jaldafen.android.domain.use_cases.conversations.messages.UpdateMessageKt;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import kotlin.jvm.functions.Function1;

public final class RxFunctionAdapter implements Function, Consumer {
    // Selects which of the bundled lambda bodies this instance runs.
    public final int classId;
    /**
     * The cast type changes by branch: DataHolder for 7, 9 and 16, SourceMapper for 27, and
     * FlagFunction for 23 and for the apply default. A mapper of any other class throws
     * ClassCastException when the adapter runs.
     */
    public final Function1 mapper;

    public RxFunctionAdapter(Function1 mapper, int classId) {
        this.classId = classId;
        this.mapper = mapper;
    }

    @Override
    public void accept(Object obj) {

        // Example: new RxFunctionAdapter(holder, 9) used as a Consumer passes each item x to
        // PaginationMessagesKt.invokeConsumer((DataHolder) holder, x). The same holder built with
        // id 7 and used as a Function instead returns the result of invokeFlatMapper.
        switch (this.classId) {
            case 1:
                AddMessagesKt.invokeSubscriber((ActionHolder) this.mapper, obj);
                return;
            case 2:
                AddMessagesKt.invokeListener((ActionHolder) this.mapper, obj);
                return;
            case 9:
                PaginationMessagesKt.invokeConsumer((DataHolder) this.mapper, obj);
                return;
            case 12:
                ReplaceMessagesKt.acceptActionSource((ActionHolder) this.mapper, obj);
                return;
            case 15:
                SendMessageKt.invokeConsumer((MessageMapper) this.mapper, obj);
                return;
            case 19:
                AttachmentMessages.acceptWith((ValueHolder) this.mapper, obj);
                return;
            case 22:
                MessageListUseCases.acceptAction((ActionHolder) this.mapper, obj);
                return;
            case 23:
                MessageListUseCases.acceptFlag((FlagFunction) this.mapper, obj);
                return;
            // Unlike the other branches, this one calls the mapper itself through
            // MessageStatusReset.invoke and throws away its return value. Ids that apply handles,
            // such as 0, also end up here.
            default:
                ((MessageStatusReset) this.mapper).invoke(obj);
                return;
        }
    }

    @Override
    public Object apply(Object obj) {

        // An id that accept handles, such as 23, falls to the default below and is treated as a
        // FlagFunction for mapFlagSource.
        switch (this.classId) {
            case 0:
                return AddMessagesKt.mapToSource((ActionHolder) this.mapper, obj);
            case 3:
                return RemoveMessageKt.mapToSource((ActionHolder) this.mapper, obj);
            case 4:
                return RemoveMessageKt.mapToMessage((ActionHolder) this.mapper, obj);
            case 5:
                return UpdateMessageKt.mapToSource((ActionHolder) this.mapper, obj);
            case 6:
                return UpdateMessageKt.mapToMessage((ActionHolder) this.mapper, obj);
            case 7:
                return PaginationMessagesKt.invokeFlatMapper((DataHolder) this.mapper, obj);
            case 8:
                return PaginationMessagesKt.applyToList((ActionHolder) this.mapper, obj);
            case 10:
                return ReplaceMessagesKt.mapResponseCallback((ResponseCallback2) this.mapper, obj);
            case 11:
                return ReplaceMessagesKt.mapActionHolder((ActionHolder) this.mapper, obj);
            case 13:
                return SendMessageKt.applyMessageFlatMap((ActionHolder) this.mapper, obj);
            case 14:
                return SendMessageKt.applyReplyFlatMap((MessageMapper) this.mapper, obj);
            case 16:
                return AttachmentMessages.invokeAsObservable((DataHolder) this.mapper, obj);
            case 17:
                return AttachmentMessages.invokeAsReplyResponse((ActionHolder) this.mapper, obj);
            case 18:
                return AttachmentMessages.invokeAsObservableSource((ValueHolder) this.mapper, obj);
            case 20:
                return MessageListUseCases.mapMessage((MessageMapper) this.mapper, obj);
            case 21:
                return MessageListUseCases.mapSwitch((SwitchFunction) this.mapper, obj);
            case 24:
                return MessageListUseCases.mapConversationSource((ConversationMapper) this.mapper, obj);
            case 25:
                return MessageListUseCases.mapActionSource((ActionHolder) this.mapper, obj);
            case 26:
                return MessageListUseCases.flatMapConversationSource((ConversationMapper) this.mapper, obj);
            case 27:
                return MessageListUseCases.mapSource((SourceMapper) this.mapper, obj);
            // Reached by 1, 2, 9, 12, 15, 19, 22 and 23 and by ids of 28 or more. Case 23 in
            // accept casts to the same FlagFunction type.
            default:
                return MessageListUseCases.mapFlagSource((FlagFunction) this.mapper, obj);
        }
    }
}
