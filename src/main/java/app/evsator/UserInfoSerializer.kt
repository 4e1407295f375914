/*
 * Converts UserInfo to and from a 25-element structure with kotlinx.serialization. deserialize
 * collects element values in whatever order the decoder reports them and tracks the indices it has
 * seen in the seenFields bitmask. After endStructure, it sets each field of a new UserInfo either
 * to the value read or to a fixed default. serialize reads every field first, then writes a field
 * only when the encoder asks for defaults or the value differs from the default deserialize would
 * supply, so both methods rely on one shared table of defaults. Serializers for the list-typed
 * fields come from the lazy array UserInfo.childSerializers, which all three methods use.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.evsator

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.json.JsonObject

/**
 * Serializer for UserInfo with 25 fields. For each index i, four things must agree: the
 * descriptor's element i, entry i of childSerializers's array, branch i of the decode `when`, and bit (1 shl i)
 * in seenFields. Adding or reordering a field means editing all four together.
 */
object UserInfoSerializer : GeneratedSerializer<UserInfo> {
    /**
     * Element names are the wire keys, listed in index order. Every element is registered with
     * true, and deserialize gives every one of them a default when its key is absent.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("app.EvsaTor.UserInfo", this, 25).apply {
        addElement("id", true)
        addElement("name", true)
        addElement("email", true)
        addElement("puzzles", true)
        addElement("rating", true)
        addElement("level", true)
        addElement("plan_type", true)
        addElement("birthday", true)
        addElement("phone", true)
        addElement("time_zone", true)
        addElement("language", true)
        addElement("user_registered", true)
        addElement("modules", true)
        addElement("roles", true)
        addElement("complete_plan_settings", true)
        addElement("form_mentors_intro_lesson_sent", true)
        addElement("recurrents", true)
        addElement("welcome_offer_expire_ts", true)
        addElement("onboarding_started", true)
        addElement("onboarding_finished", true)
        addElement("properties", true)
        addElement("additionally", true)
        // Unlike most keys, paidLessonsBalance and introLessonsBalance are camelCase on the wire.
        // The strings must stay exactly as written, because they are matched literally against
        // incoming keys.
        addElement("paidLessonsBalance", true)
        addElement("introLessonsBalance", true)
        addElement("skills", true)
    }

    /**
     * Only entries 12, 13, 16 and 24 of the lazy UserInfo.childSerializers array are read here.
     * Every other element gets a primitive, a JsonObject or a UserInfoPropertiesSerializer
     * serializer built inline.
     */
    override fun childSerializers(): Array<KSerializer<*>> = UserInfo.childSerializers.let { childSerializers ->
        val intSerializer = IntSerializer
        val stringSerializer = StringSerializer
        val longSerializer = LongSerializer
        // Each entry's nullability mirrors the call its index uses in deserialize and serialize.
        // Plain serializers go with decodeIntElement, decodeStringElement or decodeLongElement,
        // and nullable ones go with decodeNullableSerializableElement.
        arrayOf<KSerializer<*>>(
            intSerializer,
            stringSerializer,
            stringSerializer.nullable,
            intSerializer,
            intSerializer,
            intSerializer.nullable,
            stringSerializer.nullable,
            stringSerializer.nullable,
            stringSerializer.nullable,
            stringSerializer.nullable,
            stringSerializer,
            longSerializer,
            (childSerializers[12].value as KSerializer<Any>).nullable,
            (childSerializers[13].value as KSerializer<Any>).nullable,
            stringSerializer.nullable,
            intSerializer.nullable,
            (childSerializers[16].value as KSerializer<Any>).nullable,
            longSerializer.nullable,
            stringSerializer.nullable,
            stringSerializer.nullable,
            UserInfoPropertiesSerializer.nullable,
            JsonObject.serializer().nullable,
            intSerializer,
            intSerializer,
            childSerializers[24].value as KSerializer<Any>
        )
    }

    /**
     * The locals below start at placeholder values. The loop overwrites only the elements present
     * in the input, and the final assignments choose between each read value and its default by
     * testing that element's bit.
     */
    override fun deserialize(decoder: Decoder): UserInfo = decoder.beginStructure(descriptor).let { struct ->
        val childSerializers = UserInfo.childSerializers
        var reading = true
        // Bit (1 shl i) is set once element i has been read. The highest bit used is 0x1000000 for
        // index 24, so all 25 flags fit in an Int.
        var seenFields = 0
        var id = 0
        // name and language are nullable locals even though the decoded values are non-null
        // Strings. This lets them start empty, and they are dereferenced with !! only after their
        // bit shows they were read.
        var name: String? = null
        var email: String? = null
        var puzzles = 0
        var rating = 0
        var level: Int? = null
        var planType: String? = null
        var birthday: String? = null
        var phone: String? = null
        var timeZone: String? = null
        var language: String? = null
        var userRegistered = 0L
        var modules: List<UserInfoModule>? = null
        var roles: List<OptionalTextPayload>? = null
        var completePlanSettings: String? = null
        var formMentorsIntroLessonSent: Int? = null
        var recurrents: List<*>? = null
        var welcomeOfferExpireTs: Long? = null
        var onboardingStarted: String? = null
        var onboardingFinished: String? = null
        var properties: UserInfo.Properties? = null
        var additionally: JsonObject? = null
        var paidLessonsBalance = 0
        var introLessonsBalance = 0
        var skills: List<TrainingSettings2>? = null
        while (reading) {
            // An index of -1 ends the loop. Any index outside 0..24 throws UnknownFieldException carrying that
            // index.
            val index = struct.decodeElementIndex(descriptor)
            when (index) {
                -1 -> {
                    reading = false
                }
                0 -> {
                    // Non-null Int elements use decodeIntElement. Its result is used only when bit
                    // 0x1 is set, otherwise the -1 default applies.
                    id = struct.decodeIntElement(descriptor, 0)
                    seenFields = seenFields or 0x1
                }
                1 -> {
                    name = struct.decodeStringElement(descriptor, 1)
                    seenFields = seenFields or 0x2
                }
                2 -> {
                    // Each nullable element passes its current value as the previous value. For a
                    // simple String, a repeated key therefore ends with the last value read.
                    email = struct.decodeNullableSerializableElement(descriptor, 2, StringSerializer, email) as String?
                    seenFields = seenFields or 0x4
                }
                3 -> {
                    puzzles = struct.decodeIntElement(descriptor, 3)
                    seenFields = seenFields or 0x8
                }
                4 -> {
                    rating = struct.decodeIntElement(descriptor, 4)
                    seenFields = seenFields or 0x10
                }
                5 -> {
                    level = struct.decodeNullableSerializableElement(descriptor, 5, IntSerializer, level) as Int?
                    seenFields = seenFields or 0x20
                }
                6 -> {
                    planType = struct.decodeNullableSerializableElement(descriptor, 6, StringSerializer, planType) as String?
                    seenFields = seenFields or 0x40
                }
                7 -> {
                    birthday = struct.decodeNullableSerializableElement(descriptor, 7, StringSerializer, birthday) as String?
                    seenFields = seenFields or 0x80
                }
                8 -> {
                    phone = struct.decodeNullableSerializableElement(descriptor, 8, StringSerializer, phone) as String?
                    seenFields = seenFields or 0x100
                }
                9 -> {
                    timeZone = struct.decodeNullableSerializableElement(descriptor, 9, StringSerializer, timeZone) as String?
                    seenFields = seenFields or 0x200
                }
                10 -> {
                    language = struct.decodeStringElement(descriptor, 10)
                    seenFields = seenFields or 0x400
                }
                11 -> {
                    userRegistered = struct.decodeLongElement(descriptor, 11)
                    seenFields = seenFields or 0x800
                }
                12 -> {
                    // Because of type erasure, the cast to List<UserInfoModule>? is not checked at
                    // runtime. The real element type depends on the serializer held in entry 12 of
                    // UserInfo.childSerializers.
                    modules = struct.decodeNullableSerializableElement(descriptor, 12, childSerializers[12].value as KSerializer<Any>, modules) as List<UserInfoModule>?
                    seenFields = seenFields or 0x1000
                }
                13 -> {
                    // As with modules, the element type OptionalTextPayload rests only on the
                    // serializer in entry 13, not on a runtime check.
                    roles = struct.decodeNullableSerializableElement(descriptor, 13, childSerializers[13].value as KSerializer<Any>, roles) as List<OptionalTextPayload>?
                    seenFields = seenFields or 0x2000
                }
                14 -> {
                    completePlanSettings = struct.decodeNullableSerializableElement(descriptor, 14, StringSerializer, completePlanSettings) as String?
                    seenFields = seenFields or 0x4000
                }
                15 -> {
                    formMentorsIntroLessonSent = struct.decodeNullableSerializableElement(descriptor, 15, IntSerializer, formMentorsIntroLessonSent) as Int?
                    seenFields = seenFields or 0x8000
                }
                16 -> {
                    // recurrents keeps a star-projected list type, so its element type is fixed by
                    // entry 16 of the lazy array alone.
                    recurrents = struct.decodeNullableSerializableElement(descriptor, 16, childSerializers[16].value as KSerializer<Any>, recurrents) as List<*>?
                    seenFields = seenFields or 0x10000
                }
                17 -> {
                    welcomeOfferExpireTs = struct.decodeNullableSerializableElement(descriptor, 17, LongSerializer, welcomeOfferExpireTs) as Long?
                    seenFields = seenFields or 0x20000
                }
                18 -> {
                    onboardingStarted = struct.decodeNullableSerializableElement(descriptor, 18, StringSerializer, onboardingStarted) as String?
                    seenFields = seenFields or 0x40000
                }
                19 -> {
                    onboardingFinished = struct.decodeNullableSerializableElement(descriptor, 19, StringSerializer, onboardingFinished) as String?
                    seenFields = seenFields or 0x80000
                }
                20 -> {
                    // properties is decoded with UserInfoPropertiesSerializer directly rather than
                    // through the lazy array, matching entry 20 of childSerializers.
                    properties = struct.decodeNullableSerializableElement(descriptor, 20, UserInfoPropertiesSerializer, properties) as UserInfo.Properties?
                    seenFields = seenFields or 0x100000
                }
                21 -> {
                    // additionally stays a raw JsonObject. JsonObject.serializer() can only be
                    // used with the Json format's decoders and encoders.
                    additionally = struct.decodeNullableSerializableElement(descriptor, 21, JsonObject.serializer(), additionally) as JsonObject?
                    seenFields = seenFields or 0x200000
                }
                22 -> {
                    paidLessonsBalance = struct.decodeIntElement(descriptor, 22)
                    seenFields = seenFields or 0x400000
                }
                23 -> {
                    introLessonsBalance = struct.decodeIntElement(descriptor, 23)
                    seenFields = seenFields or 0x800000
                }
                24 -> {
                    // skills is the only field read with decodeSerializableElement instead of decodeNullableSerializableElement. This matches its childSerializers
                    // entry, which is not wrapped in nullable.
                    skills = struct.decodeSerializableElement(descriptor, 24, childSerializers[24].value as KSerializer<Any>, skills) as List<TrainingSettings2>?
                    seenFields = seenFields or 0x1000000
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // endStructure is called only after decodeElementIndex has returned -1, and before any
        // field is assigned below.
        struct.endStructure(descriptor)
        // Each of the 25 fields is assigned right after this, replacing whatever the constructor
        // set for them.
        val userInfo = UserInfo(0)
        // A missing id becomes -1, not 0. serialize skips writing id only when it is -1, so these two
        // sentinels must stay equal.
        userInfo.id = if (seenFields and 0x1 == 0) -1 else id
        // If name is absent it becomes "". If present, name!! cannot fail, because
        // decodeStringElement returned a non-null String and set bit 0x2 in the same branch.
        userInfo.name = if (seenFields and 0x2 == 0) "" else name!!
        // For nullable fields, an absent key and an explicit null both end as null. serialize then
        // omits that field unless defaults are forced, so an explicit null is not written back as
        // a key.
        userInfo.email = if (seenFields and 0x4 == 0) null else email
        // puzzles and rating default to 0, which is the exact value serialize tests before
        // skipping them.
        userInfo.puzzles = if (seenFields and 0x8 == 0) 0 else puzzles
        userInfo.rating = if (seenFields and 0x10 == 0) 0 else rating
        userInfo.level = if (seenFields and 0x20 == 0) null else level
        userInfo.planType = if (seenFields and 0x40 == 0) null else planType
        userInfo.birthday = if (seenFields and 0x80 == 0) null else birthday
        userInfo.phone = if (seenFields and 0x100 == 0) null else phone
        userInfo.timeZone = if (seenFields and 0x200 == 0) null else timeZone
        // language follows the same rule as name: "" when absent, otherwise the non-null decoded
        // String.
        userInfo.language = if (seenFields and 0x400 == 0) "" else language!!
        // A missing registration value becomes 0L, matching the userRegistered != 0L check in
        // serialize.
        userInfo.userRegistered = if (seenFields and 0x800 == 0) 0L else userRegistered
        userInfo.modules = if (seenFields and 0x1000 == 0) null else modules
        userInfo.roles = if (seenFields and 0x2000 == 0) null else roles
        userInfo.completePlanSettings = if (seenFields and 0x4000 == 0) null else completePlanSettings
        // This field is nullable, yet an absent key yields 0 rather than null. serialize likewise omits
        // it only when it is 0.
        userInfo.formMentorsIntroLessonSent = if (seenFields and 0x8000 == 0) 0 else formMentorsIntroLessonSent
        // recurrents, like modules and roles, stays null when absent rather than becoming an empty
        // list.
        userInfo.recurrents = if (seenFields and 0x10000 == 0) null else recurrents
        userInfo.welcomeOfferExpireTs = if (seenFields and 0x20000 == 0) null else welcomeOfferExpireTs
        userInfo.onboardingStarted = if (seenFields and 0x40000 == 0) null else onboardingStarted
        userInfo.onboardingFinished = if (seenFields and 0x80000 == 0) null else onboardingFinished
        userInfo.properties = if (seenFields and 0x100000 == 0) null else properties
        userInfo.additionally = if (seenFields and 0x200000 == 0) null else additionally
        // Both balances default to 0 when absent, and serialize omits them when they equal 0.
        userInfo.paidLessonsBalance = if (seenFields and 0x400000 == 0) 0 else paidLessonsBalance
        userInfo.introLessonsBalance = if (seenFields and 0x800000 == 0) 0 else introLessonsBalance
        // Missing skills default to one entry per skill type
        userInfo.skills = if (seenFields and 0x1000000 == 0) ArrayList<TrainingSettings2>(5).apply {
            (0..4).forEach {
                // For example, absent skills yields five fresh TrainingSettings2 objects with
                // modes VOCABULARY, WRITING, LISTENING, GRAMMAR and SPEAKING at indices 0 to 4.
                // This list must match the one serialize compares against.
                add(TrainingSettings2().apply {
                    // The when has no else branch. Because the range is exactly 0..4, every index
                    // hits one of the five cases.
                    when (it) {
                        0 -> mode = SkillType.VOCABULARY
                        1 -> mode = SkillType.WRITING
                        2 -> mode = SkillType.LISTENING
                        3 -> mode = SkillType.GRAMMAR
                        4 -> mode = SkillType.SPEAKING
                    }
                })
            }
        } else skills
        userInfo
    }

    /**
     * A field is written only when the shouldEncodeElementDefault check on the descriptor is true or its value differs
     * from the default deserialize would substitute. That way an omitted field decodes back to the same
     * value: puzzles = 0 is not written and reads back as 0.
     */
    override fun serialize(encoder: Encoder, value: UserInfo) {
        // Every field is copied into a local before beginStructure. The conditions below compare
        // these snapshots with the defaults from deserialize.
        val id = value.id
        val name = value.name
        val email = value.email
        val puzzles = value.puzzles
        val rating = value.rating
        val level = value.level
        val planType = value.planType
        val birthday = value.birthday
        val phone = value.phone
        val timeZone = value.timeZone
        val language = value.language
        val userRegistered = value.userRegistered
        val modules = value.modules
        val roles = value.roles
        val completePlanSettings = value.completePlanSettings
        val formMentorsIntroLessonSent = value.formMentorsIntroLessonSent
        val recurrents = value.recurrents
        val welcomeOfferExpireTs = value.welcomeOfferExpireTs
        val onboardingStarted = value.onboardingStarted
        val onboardingFinished = value.onboardingFinished
        val properties = value.properties
        val additionally = value.additionally
        val paidLessonsBalance = value.paidLessonsBalance
        val introLessonsBalance = value.introLessonsBalance
        val skills = value.skills
        val childSerializers = UserInfo.childSerializers
        val struct = encoder.beginStructure(descriptor)
        // For example, id = 5 is written, while id = -1 is skipped unless the encoder asks for
        // defaults, as a Json instance configured with encodeDefaults does.
        if (struct.shouldEncodeElementDefault(descriptor, 0) || id != -1) {
            struct.encodeIntElement(descriptor, 0, id)
        }
        if (struct.shouldEncodeElementDefault(descriptor, 1) || name != "") {
            struct.encodeStringElement(descriptor, 1, name)
        }
        // Here, shouldEncodeElementDefault can force an explicit null to be written for a field
        // whose value is null.
        if (struct.shouldEncodeElementDefault(descriptor, 2) || email != null) {
            struct.encodeNullableSerializableElement(descriptor, 2, StringSerializer, email)
        }
        if (struct.shouldEncodeElementDefault(descriptor, 3) || puzzles != 0) {
            struct.encodeIntElement(descriptor, 3, puzzles)
        }
        if (struct.shouldEncodeElementDefault(descriptor, 4) || rating != 0) {
            struct.encodeIntElement(descriptor, 4, rating)
        }
        if (struct.shouldEncodeElementDefault(descriptor, 5) || level != null) {
            struct.encodeNullableSerializableElement(descriptor, 5, IntSerializer, level)
        }
        if (struct.shouldEncodeElementDefault(descriptor, 6) || planType != null) {
            struct.encodeNullableSerializableElement(descriptor, 6, StringSerializer, planType)
        }
        if (struct.shouldEncodeElementDefault(descriptor, 7) || birthday != null) {
            struct.encodeNullableSerializableElement(descriptor, 7, StringSerializer, birthday)
        }
        if (struct.shouldEncodeElementDefault(descriptor, 8) || phone != null) {
            struct.encodeNullableSerializableElement(descriptor, 8, StringSerializer, phone)
        }
        if (struct.shouldEncodeElementDefault(descriptor, 9) || timeZone != null) {
            struct.encodeNullableSerializableElement(descriptor, 9, StringSerializer, timeZone)
        }
        if (struct.shouldEncodeElementDefault(descriptor, 10) || language != "") {
            // language "" is omitted and reads back as "", so an empty string and an absent key
            // give the same result.
            struct.encodeStringElement(descriptor, 10, language)
        }
        if (struct.shouldEncodeElementDefault(descriptor, 11) || userRegistered != 0L) {
            // Timestamps are written with encodeLongElement, the Long counterpart of the
            // decodeLongElement branch for index 11.
            struct.encodeLongElement(descriptor, 11, userRegistered)
        }
        if (struct.shouldEncodeElementDefault(descriptor, 12) || modules != null) {
            // modules, roles and recurrents are written with the same lazy-array entries that
            // deserialize reads with, keeping the formats symmetric.
            struct.encodeNullableSerializableElement(descriptor, 12, childSerializers[12].value as KSerializer<Any>, modules)
        }
        if (struct.shouldEncodeElementDefault(descriptor, 13) || roles != null) {
            struct.encodeNullableSerializableElement(descriptor, 13, childSerializers[13].value as KSerializer<Any>, roles)
        }
        if (struct.shouldEncodeElementDefault(descriptor, 14) || completePlanSettings != null) {
            struct.encodeNullableSerializableElement(descriptor, 14, StringSerializer, completePlanSettings)
        }
        // The value is compared with 0, not null. A null value is therefore written as an explicit
        // null and reads back as null, while 0 is omitted and reads back as 0 through the default.
        if (struct.shouldEncodeElementDefault(descriptor, 15) || formMentorsIntroLessonSent != 0) {
            struct.encodeNullableSerializableElement(descriptor, 15, IntSerializer, formMentorsIntroLessonSent)
        }
        if (struct.shouldEncodeElementDefault(descriptor, 16) || recurrents != null) {
            struct.encodeNullableSerializableElement(descriptor, 16, childSerializers[16].value as KSerializer<Any>, recurrents)
        }
        if (struct.shouldEncodeElementDefault(descriptor, 17) || welcomeOfferExpireTs != null) {
            struct.encodeNullableSerializableElement(descriptor, 17, LongSerializer, welcomeOfferExpireTs)
        }
        if (struct.shouldEncodeElementDefault(descriptor, 18) || onboardingStarted != null) {
            struct.encodeNullableSerializableElement(descriptor, 18, StringSerializer, onboardingStarted)
        }
        if (struct.shouldEncodeElementDefault(descriptor, 19) || onboardingFinished != null) {
            struct.encodeNullableSerializableElement(descriptor, 19, StringSerializer, onboardingFinished)
        }
        if (struct.shouldEncodeElementDefault(descriptor, 20) || properties != null) {
            // properties uses UserInfoPropertiesSerializer directly here as well, matching its
            // decode branch and entry 20.
            struct.encodeNullableSerializableElement(descriptor, 20, UserInfoPropertiesSerializer, properties)
        }
        if (struct.shouldEncodeElementDefault(descriptor, 21) || additionally != null) {
            struct.encodeNullableSerializableElement(descriptor, 21, JsonObject.serializer(), additionally)
        }
        if (struct.shouldEncodeElementDefault(descriptor, 22) || paidLessonsBalance != 0) {
            // paidLessonsBalance and introLessonsBalance use encodeIntElement, mirroring
            // decodeIntElement at indices 22 and 23.
            struct.encodeIntElement(descriptor, 22, paidLessonsBalance)
        }
        if (struct.shouldEncodeElementDefault(descriptor, 23) || introLessonsBalance != 0) {
            struct.encodeIntElement(descriptor, 23, introLessonsBalance)
        }
        // skills is compared with != against a newly built five-entry list. Whether it is skipped
        // therefore depends on equality of the lists and of TrainingSettings2, and this list must
        // stay in step with the one in deserialize.
        if (struct.shouldEncodeElementDefault(descriptor, 24) || skills != ArrayList<TrainingSettings2>(5).apply {
                (0..4).forEach {
                    // Each comparison builds a fresh five-entry list. A skills list holding these
                    // same five default modes is omitted only if TrainingSettings2 equality treats
                    // them as equal.
                    add(TrainingSettings2().apply {
                        when (it) {
                            0 -> mode = SkillType.VOCABULARY
                            1 -> mode = SkillType.WRITING
                            2 -> mode = SkillType.LISTENING
                            3 -> mode = SkillType.GRAMMAR
                            4 -> mode = SkillType.SPEAKING
                        }
                    })
                }
            }) {
            // skills is written with encodeSerializableElement and no nullable wrapper, matching
            // decodeSerializableElement in deserialize and entry 24 of childSerializers.
            struct.encodeSerializableElement(descriptor, 24, childSerializers[24].value as KSerializer<Any?>, skills)
        }
        // endStructure closes the structure opened by beginStructure, after all 25 conditional
        // writes.
        struct.endStructure(descriptor)
    }
}
