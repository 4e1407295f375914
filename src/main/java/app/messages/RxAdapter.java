/*
 * Lets a stored Function1 serve as an RxJava Function, Consumer and Predicate by casting it to the
 * exact type a use-case function expects and then calling that function. classId picks the target.
 * apply handles 0 to 6, 8, 10, 12, 13, 16, 19, 20, 22 and 24; accept handles 7, 9, 11, 14, 15, 17,
 * 18, 21 and 25 to 27; each method sends every other id to its default branch. test ignores
 * classId.
 */
package app.messages;

import app.billing.ConversationLambda;
import app.conversations.ConversationLoader;
import app.conversations.ConversationMapper;
import app.conversations.SwitchFunction;
import app.triggers.TriggerActions;
import io.jaldafen.android.domain.use_cases.conversations.messages.AddMessagesKt;
import io.jaldafen.android.domain.use_cases.conversations.messages.BatchMessageAdder;
import io.jaldafen.android.domain.use_cases.conversations.messages.ConversationMessagesLoader;
import io.jaldafen.android.domain.use_cases.conversations.messages.ConversationUseCases;
import io.jaldafen.android.domain.use_cases.conversations.messages.MessageFetcher;
import io.jaldafen.android.domain.use_cases.conversations.messages.NewMessageHandler;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import kotlin.jvm.functions.Function1;

public final class RxAdapter implements Function, Consumer, Predicate {
    // Selects which of the bundled lambda bodies this instance runs.
    public final int classId;
    /**
     * The mapper is stored as a Function1 but cast on every call, so its real class must match the
     * branch. classId 1 or 5 needs a TextMapper, 2 needs an AttachmentMapper and 19 needs a
     * MessageMapper. A mismatch throws ClassCastException only when the adapter is called, not
     * when it is built.
     */
    public final Function1 mapper;

    public RxAdapter(Function1 mapper, int classId) {
        this.classId = classId;
        this.mapper = mapper;
    }

    @Override
    public Object apply(Object obj) {

        // Example: new RxAdapter(textMapper, 5) used as a Function maps each item x to
        // ConversationUseCases.flatMapTextMessage(textMapper, x) and hands back whatever that
        // returns.
        switch (this.classId) {
            case 0:
                return ConversationUseCases.mapTriggerActions((TriggerActions) this.mapper, obj);
            case 1:
                return ConversationUseCases.mapTextMessage((TextMapper) this.mapper, obj);
            case 2:
                return ConversationUseCases.mapAttachment((AttachmentMapper) this.mapper, obj);
            case 3:
                return ConversationUseCases.flatMapTriggerActions((TriggerActions) this.mapper, obj);
            case 4:
                return ConversationUseCases.mapConversation((ConversationMapper) this.mapper, obj);
            case 5:
                return ConversationUseCases.flatMapTextMessage((TextMapper) this.mapper, obj);
            case 6:
                return ConversationUseCases.mapTriggerActionsToSource((TriggerActions) this.mapper, obj);
            case 8:
                return MessageFetcher.applyFlatMapFunction((SwitchFunction) this.mapper, obj);
            case 10:
                return MessageFetcher.applyMapFunction((ConversationLambda) this.mapper, obj);
            case 12:
                return ConversationMessagesLoader.applyMapWith((TriggerActions) this.mapper, obj);
            case 13:
                return ConversationMessagesLoader.applyFetchFunction((ConversationLoader) this.mapper, obj);
            case 16:
                return NewMessageHandler.applyTagFunction((SwitchFunction) this.mapper, obj);
            case 19:
                return NewMessageHandler.applyMessageMap((MessageMapper) this.mapper, obj);
            case 20:
                return BatchMessageAdder.applyBatchFunction((TriggerActions) this.mapper, obj);
            case 22:
                return AddMessagesKt.mapToMessagesSource((TriggerActions) this.mapper, obj);
            case 24:
                return AddMessagesKt.mapToConversation((TriggerActions) this.mapper, obj);
            // Reached by 23, by ids above 24 and by any id that accept handles, such as 7. It
            // always casts the mapper to ActionHolder.
            default:
                return AddMessagesKt.mapToConversationSource((ActionHolder) this.mapper, obj);
        }

    }

    @Override
    public void accept(Object obj) {

        // Each case returns right after its call, so exactly one handler runs for each item.
        switch (this.classId) {
            case 7:
                ConversationUseCases.acceptTriggerActions((TriggerActions) this.mapper, obj);
                return;
            case 9:
                MessageFetcher.consumeValue((ConversationLambda) this.mapper, obj);
                return;
            case 11:
                MessageFetcher.consumeResponse((ConversationLambda) this.mapper, obj);
                return;
            case 14:
                NewMessageHandler.acceptWith((TriggerActions) this.mapper, obj);
                return;
            case 15:
                NewMessageHandler.acceptAddedMessage((TriggerActions) this.mapper, obj);
                return;
            case 17:
                NewMessageHandler.acceptMessage((MessageMapper) this.mapper, obj);
                return;
            case 18:
                NewMessageHandler.acceptConsumer((ConversationLambda) this.mapper, obj);
                return;
            case 21:
                AddMessagesKt.invokeTrigger((MessageMapper) this.mapper, obj);
                return;
            case 25:
                AddMessagesKt.invokeLogger((TriggerActions) this.mapper, obj);
                return;
            case 26:
                AddMessagesKt.invokeHandler((TriggerActions) this.mapper, obj);
                return;
            case 27:
                AddMessagesKt.invokeConsumer((MessageMapper) this.mapper, obj);
                return;
            // Reached by 23, by ids of 28 or more, and by ids that apply handles, such as 0. The
            // mapper is cast to MessageMapper.
            default:
                AddMessagesKt.invokeRemoval((MessageMapper) this.mapper, obj);
                return;
        }
    }

    @Override
    public boolean test(Object obj) {
        return AddMessagesKt.testConversation((TriggerActions) this.mapper, obj);
    }
}
