/*
 * Supplies lazily computed values as a Kotlin Function0, picking one of 22 results by the index
 * given at construction. The results are display density, scaled sizes, kotlinx serializers for
 * enums and lists, and descriptors for the JSON element types. Some sizes depend on
 * AppConstants.IS_TABLET. Cases that only touch a static field leave the result as Unit.
 */
package app.callbacks2;

import android.content.res.Resources;

import app.EvsaTor.DictionaryRepository;
import app.MainActivity;

import app.billing.AppConstants;

import app.evsator.UserInfoModuleSerializer;
import app.evsator.RecurrentSerializer;
import app.evsator.UserRoleSerializer;
import app.evsator.UserSkillSerializer;
import app.evsator.OrderType;
import app.evsator.SkillType;
import app.evsator.Level2;
import app.evsator.AuthManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.serialization.descriptors.PrimitiveKind;
import kotlinx.serialization.descriptors.SerialDescriptorsKt;
import kotlinx.serialization.internal.EnumsKt;
import kotlinx.serialization.json.JsonArraySerializer;
import kotlinx.serialization.json.JsonNullSerializer;
import kotlinx.serialization.json.JsonObjectSerializer;
import kotlinx.serialization.json.JsonPrimitiveSerializer;
import kotlinx.serialization.internal.ArrayListSerializer;

public final class ConstantProvider implements Function0 {

    public final int index;

    public ConstantProvider(int index) {
        this.index = index;
    }

    @Override
    public final Object invoke() {
        Object result = Unit.INSTANCE;
        switch (this.index) {
            case 0:
                // Resources.getSystem() gives system-level resources rather than the app's own, so
                // this is the default display density, boxed as a Float.
                result = Resources.getSystem().getDisplayMetrics().density;
                break;
            case 1:
                // The explicit cast makes this case box a Float whatever type scaled returns,
                // while cases 2 and 3 box whatever scaled returns.
                result = (float) AppTypography.scaled(6);
                break;
            case 2:
                result = AppTypography.scaled(16);
                break;
            case 3:
                result = AppTypography.scaled(72);
                break;
            case 4:
                // The tablet flag chooses the input to scaled: 16 on a tablet and 12 otherwise.
                if (AppConstants.IS_TABLET) {
                    result = AppTypography.scaled(16);
                } else {
                    result = AppTypography.scaled(12);
                }
                break;
            case 5:
                // Same pattern with a wider gap: scaled(80) on a tablet against scaled(16)
                // otherwise.
                if (AppConstants.IS_TABLET) {
                    result = AppTypography.scaled(80);
                } else {
                    result = AppTypography.scaled(16);
                }
                break;
            case 6:
                // Only reads the static field; the result stays Unit.
                int defaultIndex = MainActivity.defaultIndex;
                break;
            case 7:
                break;
            case 8:
                // Only the static INSTANCE is read, so the result stays Unit. Reading it starts
                // AuthManager's class initialization if that has not run yet.
                AuthManager authManager = AuthManager.INSTANCE;
                break;
            case 9:
                // The first argument becomes the serial name reported by the enum descriptor,
                // independent of the Java class name OrderType. The values array fixes the order
                // of the enum entries.
                result = EnumsKt.createSimpleEnumSerializer("app.EvsaTor.PurchaseType", OrderType.values());
                break;
            case 10:
                final UserInfoModuleSerializer serializer = UserInfoModuleSerializer.INSTANCE;
                // Wrapping the element serializer in ArrayListSerializer gives a serializer for a
                // list of those elements, encoded as a JSON array. Cases 11 to 13 follow the same
                // pattern.
                result = new ArrayListSerializer(serializer);
                break;
            case 11:
                final UserRoleSerializer userRoleSerializer = UserRoleSerializer.INSTANCE;
                result = new ArrayListSerializer(userRoleSerializer);
                break;
            case 12:
                final RecurrentSerializer recurrentSerializer = RecurrentSerializer.INSTANCE;
                result = new ArrayListSerializer(recurrentSerializer);
                break;
            case 13:
                final UserSkillSerializer userSkillSerializer = UserSkillSerializer.INSTANCE;
                result = new ArrayListSerializer(userSkillSerializer);
                break;
            case 14:
                result = EnumsKt.createSimpleEnumSerializer("app.EvsaTor.UserInfo.UserSkill.Type", SkillType.values());
                break;
            case 15:
                result = EnumsKt.createSimpleEnumSerializer("app.EvsaTor.Level", Level2.values());
                break;
            case 16:
                // As in case 8, this only touches INSTANCE, which can start class initialization,
                // and the result stays Unit.
                DictionaryRepository repository = DictionaryRepository.INSTANCE;
                break;
            case 17:
                result = JsonPrimitiveSerializer.INSTANCE.getDescriptor();
                break;
            case 18:
                result = JsonNullSerializer.INSTANCE.getDescriptor();
                break;
            case 19:
                // Unlike its neighbours, this case builds a new primitive STRING descriptor named
                // for JsonLiteral instead of reading one from a serializer.
                result = SerialDescriptorsKt.PrimitiveSerialDescriptor("kotlinx.serialization.json.JsonLiteral", PrimitiveKind.STRING.INSTANCE);
                break;
            case 20:
                result = JsonObjectSerializer.INSTANCE.getDescriptor();
                break;
            // Index 21 and any value outside 0 to 20, negatives included, end here and get the
            // JsonArray descriptor.
            default:
                result = JsonArraySerializer.INSTANCE.getDescriptor();
                break;
        }
        // Cases 6, 7, 8 and 16 never assign, so they return the initial Unit.INSTANCE.
        return result;
    }
}
