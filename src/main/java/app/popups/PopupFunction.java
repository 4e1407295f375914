/*
 * Bundles nine one-argument callbacks used by lesson booking, plan settings and word popups. The
 * kind chooses the handler, owner is the receiver, argument is a value captured at creation, and
 * the invoke argument is the value delivered later, such as a selection flag, a loaded list, a
 * chosen age, a created booking, an editor or a word.
 */
package app.popups;

import app.evsator.Level2;
import app.evsator.LessonBookingRecord;
import app.evsator.DictionaryFullWord;
import app.evsator.PersonName;
import api.ApiClient;
import app.fragments.plan.booking.repository.LessonBookingRepositoryImpl;
import app.layouts.popups.plan.PersonalPlanCustomPlanMasterSettingsPopup;
import app.layouts.popups.plan.PersonalPlanSettingsPopup;
import app.layouts.popups.plan.SelectIntroLessonTimePopup;
import app.layouts.popups.plan.SelectLessonTimePopup;
import app.layouts.popups.words.WordMiniPopup;
import app.layouts.LineContainerLayout;
import app.layouts.LabeledArrowView;

import prefs.PreferenceEditor;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class PopupFunction implements Function1 {
    public final int kind;
    public final Object owner;
    public final Object argument;

    public PopupFunction(int kind, Object owner, Object argument) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public final Object invoke(Object obj) {
        // Each branch casts owner, argument and obj to fixed types, so every kind must be created
        // with the matching pair; a mismatch throws ClassCastException only when invoked.
        return switch (kind) {
            case 0 ->
                    PersonalPlanCustomPlanMasterSettingsPopup.setLevelSelected((PersonalPlanCustomPlanMasterSettingsPopup) owner, (Level2) argument, (Boolean) obj);
            case 1 ->
                    PersonalPlanSettingsPopup.applyLevelSelection((PersonalPlanSettingsPopup) owner, (Level2) argument, (Boolean) obj);
            case 2 ->
                    SelectIntroLessonTimePopup.onIntroAvailableDaysLoaded((SelectIntroLessonTimePopup) owner, (PersonName) argument, (List) obj);
            case 3 ->
                    SelectLessonTimePopup.onAvailableDaysLoaded((SelectLessonTimePopup) owner, (LineContainerLayout) argument, (List) obj);
            case 4 ->
                    SelectLessonTimePopup.onAgeSelected((SelectLessonTimePopup) owner, (LabeledArrowView) argument, (Integer) obj);
            case 5 ->
                    SelectLessonTimePopup.onLessonCreated((SelectLessonTimePopup) owner, (PersonName) argument, (LessonBookingRecord) obj);
            // Kind 6 writes the captured string under the client's key into the delivered editor
            // before handing the same editor and value to the client, so the editor already holds
            // the value at that point; it returns null.
            case 6 -> {
                ApiClient api = (ApiClient) owner;
                String value = (String) argument;
                PreferenceEditor state = (PreferenceEditor) obj;
                state.put(ApiClient.KEY, value);
                api.saveValue(state, value);
                yield null;
            }
            // Kind 7 hands the captured callback and the delivered value to the repository's
            // invokeIfAlive.
            case 7 ->
                    LessonBookingRepositoryImpl.invokeIfAlive((LessonBookingRepositoryImpl) owner, (Function1) argument, obj);
            // Kind 8 and any other unmatched value show the delivered word in the captured layout.
            default ->
                    WordMiniPopup.showContentForWord((WordMiniPopup) owner, (LineContainerLayout) argument, (DictionaryFullWord) obj);
        };
    }
}
