package app.evsator

/**
 * Serializer for UserInfo with 25 fields. For each index i, four things must agree: the
 * descriptor's element i, entry i of zzc's array, branch i of the decode `when`, and bit (1 shl i)
 * in seenFields. Adding or reordering a field means editing all four together.
 */
object UserInfoSerializer : ot.zzaf<UserInfo> {
    /**
     * Element names are the wire keys, listed in index order. Every element is registered with
     * true, and zza gives every one of them a default when its key is absent.
     */
    private val descriptor: mt.zzh = ot.zzbk("app.EvsaTor.UserInfo", this, 25).apply {
        zzk("id", true)
        zzk("name", true)
        zzk("email", true)
        zzk("puzzles", true)
        zzk("rating", true)
        zzk("level", true)
        zzk("plan_type", true)
        zzk("birthday", true)
        zzk("phone", true)
        zzk("time_zone", true)
        zzk("language", true)
        zzk("user_registered", true)
        zzk("modules", true)
        zzk("roles", true)
        zzk("complete_plan_settings", true)
        zzk("form_mentors_intro_lesson_sent", true)
        zzk("recurrents", true)
        zzk("welcome_offer_expire_ts", true)
        zzk("onboarding_started", true)
        zzk("onboarding_finished", true)
        zzk("properties", true)
        zzk("additionally", true)
        zzk("paidLessonsBalance", true)
        zzk("introLessonsBalance", true)
        zzk("skills", true)
    }

    /**
     * Holds one serializer per field in descriptor order. Entries 12, 13, 16 and 24 come from
     * UserInfo.childSerializers through .value; all the others are built here.
     */
    override fun zzc(): Array<kt.zzc<*>> = UserInfo.childSerializers.let { childSerializers ->
        val intSerializer = ot.zzan.zza
        val stringSerializer = ot.zzbw.zza
        val longSerializer = ot.zzau.zza
        arrayOf<kt.zzc<*>>(
            intSerializer,
            stringSerializer,
            ag.zzb.zzal(stringSerializer),
            intSerializer,
            intSerializer,
            ag.zzb.zzal(intSerializer),
            ag.zzb.zzal(stringSerializer),
            ag.zzb.zzal(stringSerializer),
            ag.zzb.zzal(stringSerializer),
            ag.zzb.zzal(stringSerializer),
            stringSerializer,
            longSerializer,
            ag.zzb.zzal(childSerializers[12].value as kt.zzc<Any>),
            ag.zzb.zzal(childSerializers[13].value as kt.zzc<Any>),
            ag.zzb.zzal(stringSerializer),
            ag.zzb.zzal(intSerializer),
            ag.zzb.zzal(childSerializers[16].value as kt.zzc<Any>),
            ag.zzb.zzal(longSerializer),
            ag.zzb.zzal(stringSerializer),
            ag.zzb.zzal(stringSerializer),
            ag.zzb.zzal(UserInfoPropertiesSerializer),
            ag.zzb.zzal(pt.zzu.zza),
            intSerializer,
            intSerializer,
            childSerializers[24].value as kt.zzc<Any>
        )
    }

    /**
     * Keys may arrive in any order. Each read sets bit (1 shl index) in seenFields, so a key that
     * is absent can be told apart from one read with a default-looking value. Reading only "id"
     * and "skills" gives seenFields = 0x1 or 0x1000000 = 0x1000001.
     */
    override fun zza(decoder: nt.zzc): UserInfo = decoder.zzc(descriptor).let { struct ->
        val childSerializers = UserInfo.childSerializers
        var reading = true
        var seenFields = 0
        var id = 0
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
        var roles: List<String>? = null
        var completePlanSettings: String? = null
        var formMentorsIntroLessonSent: Int? = null
        var recurrents: List<*>? = null
        var welcomeOfferExpireTs: Long? = null
        var onboardingStarted: String? = null
        var onboardingFinished: String? = null
        var properties: UserInfo.Properties? = null
        var additionally: kotlinx.serialization.json.zzc? = null
        var paidLessonsBalance = 0
        var introLessonsBalance = 0
        var skills: List<TrainingSettings2>? = null
        while (reading) {
            // An index of -1 ends the loop. Any index outside 0..24 throws kt.zzm carrying that
            // index.
            val index = struct.zzx(descriptor)
            when (index) {
                -1 -> {
                    reading = false
                }
                0 -> {
                    id = struct.zzv(descriptor, 0)
                    seenFields = seenFields or 0x1
                }
                1 -> {
                    name = struct.zzw(descriptor, 1)
                    seenFields = seenFields or 0x2
                }
                2 -> {
                    email = struct.zzg(descriptor, 2, ot.zzbw.zza, email) as String?
                    seenFields = seenFields or 0x4
                }
                3 -> {
                    puzzles = struct.zzv(descriptor, 3)
                    seenFields = seenFields or 0x8
                }
                4 -> {
                    rating = struct.zzv(descriptor, 4)
                    seenFields = seenFields or 0x10
                }
                5 -> {
                    level = struct.zzg(descriptor, 5, ot.zzan.zza, level) as Int?
                    seenFields = seenFields or 0x20
                }
                6 -> {
                    planType = struct.zzg(descriptor, 6, ot.zzbw.zza, planType) as String?
                    seenFields = seenFields or 0x40
                }
                7 -> {
                    birthday = struct.zzg(descriptor, 7, ot.zzbw.zza, birthday) as String?
                    seenFields = seenFields or 0x80
                }
                8 -> {
                    phone = struct.zzg(descriptor, 8, ot.zzbw.zza, phone) as String?
                    seenFields = seenFields or 0x100
                }
                9 -> {
                    timeZone = struct.zzg(descriptor, 9, ot.zzbw.zza, timeZone) as String?
                    seenFields = seenFields or 0x200
                }
                10 -> {
                    language = struct.zzw(descriptor, 10)
                    seenFields = seenFields or 0x400
                }
                11 -> {
                    userRegistered = struct.zzaa(descriptor, 11)
                    seenFields = seenFields or 0x800
                }
                12 -> {
                    modules = struct.zzg(descriptor, 12, childSerializers[12].value as kt.zzc<Any>, modules) as List<UserInfoModule>?
                    seenFields = seenFields or 0x1000
                }
                13 -> {
                    roles = struct.zzg(descriptor, 13, childSerializers[13].value as kt.zzc<Any>, roles) as List<String>?
                    seenFields = seenFields or 0x2000
                }
                14 -> {
                    completePlanSettings = struct.zzg(descriptor, 14, ot.zzbw.zza, completePlanSettings) as String?
                    seenFields = seenFields or 0x4000
                }
                15 -> {
                    formMentorsIntroLessonSent = struct.zzg(descriptor, 15, ot.zzan.zza, formMentorsIntroLessonSent) as Int?
                    seenFields = seenFields or 0x8000
                }
                16 -> {
                    recurrents = struct.zzg(descriptor, 16, childSerializers[16].value as kt.zzc<Any>, recurrents) as List<*>?
                    seenFields = seenFields or 0x10000
                }
                17 -> {
                    welcomeOfferExpireTs = struct.zzg(descriptor, 17, ot.zzau.zza, welcomeOfferExpireTs) as Long?
                    seenFields = seenFields or 0x20000
                }
                18 -> {
                    onboardingStarted = struct.zzg(descriptor, 18, ot.zzbw.zza, onboardingStarted) as String?
                    seenFields = seenFields or 0x40000
                }
                19 -> {
                    onboardingFinished = struct.zzg(descriptor, 19, ot.zzbw.zza, onboardingFinished) as String?
                    seenFields = seenFields or 0x80000
                }
                20 -> {
                    properties = struct.zzg(descriptor, 20, UserInfoPropertiesSerializer, properties) as UserInfo.Properties?
                    seenFields = seenFields or 0x100000
                }
                21 -> {
                    additionally = struct.zzg(descriptor, 21, pt.zzu.zza, additionally) as kotlinx.serialization.json.zzc?
                    seenFields = seenFields or 0x200000
                }
                22 -> {
                    paidLessonsBalance = struct.zzv(descriptor, 22)
                    seenFields = seenFields or 0x400000
                }
                23 -> {
                    introLessonsBalance = struct.zzv(descriptor, 23)
                    seenFields = seenFields or 0x800000
                }
                24 -> {
                    // skills is the only field read with zzf instead of zzg. This matches its zzc
                    // entry, which is not wrapped in ag.zzb.zzal.
                    skills = struct.zzf(descriptor, 24, childSerializers[24].value as kt.zzc<Any>, skills) as List<TrainingSettings2>?
                    seenFields = seenFields or 0x1000000
                }
                else -> throw kt.zzm(index)
            }
        }
        // Runs once, after -1 ends the loop and before any field of the result is set.
        struct.zzb(descriptor)
        // After construction, all 25 fields are assigned from the decoded values or the defaults,
        // so nothing set by this constructor survives decoding.
        val userInfo = UserInfo(0)
        // A missing id becomes -1, not 0. zzd skips writing id only when it is -1, so these two
        // sentinels must stay equal.
        userInfo.id = if (seenFields and 0x1 == 0) -1 else id
        // name and language default to "" when absent. The other absent strings default to null.
        userInfo.name = if (seenFields and 0x2 == 0) "" else name
        userInfo.email = if (seenFields and 0x4 == 0) null else email
        userInfo.puzzles = if (seenFields and 0x8 == 0) 0 else puzzles
        userInfo.rating = if (seenFields and 0x10 == 0) 0 else rating
        userInfo.level = if (seenFields and 0x20 == 0) null else level
        userInfo.planType = if (seenFields and 0x40 == 0) null else planType
        userInfo.birthday = if (seenFields and 0x80 == 0) null else birthday
        userInfo.phone = if (seenFields and 0x100 == 0) null else phone
        userInfo.timeZone = if (seenFields and 0x200 == 0) null else timeZone
        userInfo.language = if (seenFields and 0x400 == 0) "" else language
        userInfo.userRegistered = if (seenFields and 0x800 == 0) 0L else userRegistered
        userInfo.modules = if (seenFields and 0x1000 == 0) null else modules
        userInfo.roles = if (seenFields and 0x2000 == 0) null else roles
        userInfo.completePlanSettings = if (seenFields and 0x4000 == 0) null else completePlanSettings
        // This field is nullable, yet an absent key yields 0 rather than null. zzd likewise omits
        // it only when it is 0.
        userInfo.formMentorsIntroLessonSent = if (seenFields and 0x8000 == 0) 0 else formMentorsIntroLessonSent
        userInfo.recurrents = if (seenFields and 0x10000 == 0) null else recurrents
        userInfo.welcomeOfferExpireTs = if (seenFields and 0x20000 == 0) null else welcomeOfferExpireTs
        userInfo.onboardingStarted = if (seenFields and 0x40000 == 0) null else onboardingStarted
        userInfo.onboardingFinished = if (seenFields and 0x80000 == 0) null else onboardingFinished
        userInfo.properties = if (seenFields and 0x100000 == 0) null else properties
        userInfo.additionally = if (seenFields and 0x200000 == 0) null else additionally
        userInfo.paidLessonsBalance = if (seenFields and 0x400000 == 0) 0 else paidLessonsBalance
        userInfo.introLessonsBalance = if (seenFields and 0x800000 == 0) 0 else introLessonsBalance
        // Missing skills default to one entry per skill type
        userInfo.skills = if (seenFields and 0x1000000 == 0) ArrayList<TrainingSettings2>(5).apply {
            (0..4).forEach {
                // For example, absent skills yields five fresh TrainingSettings2 objects with
                // modes VOCABULARY, WRITING, LISTENING, GRAMMAR and SPEAKING at indices 0 to 4.
                // This list must match the one zzd compares against.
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
        } else skills
        userInfo
    }

    /**
     * A field is written only when the zzm check on the descriptor is true or its value differs
     * from the default zza would substitute. That way an omitted field decodes back to the same
     * value: puzzles = 0 is not written and reads back as 0.
     */
    override fun zzd(encoder: nt.zzd, value: UserInfo) {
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
        val struct = encoder.zzc(descriptor)
        // The skip test is against -1, not 0, so an id of 0 is still written.
        if (struct.zzm(descriptor) || id != -1) {
            struct.zzad(0, id, descriptor)
        }
        if (struct.zzm(descriptor) || name != "") {
            struct.zzr(descriptor, 1, name)
        }
        if (struct.zzm(descriptor) || email != null) {
            struct.zzz(descriptor, 2, ot.zzbw.zza, email)
        }
        if (struct.zzm(descriptor) || puzzles != 0) {
            struct.zzad(3, puzzles, descriptor)
        }
        if (struct.zzm(descriptor) || rating != 0) {
            struct.zzad(4, rating, descriptor)
        }
        if (struct.zzm(descriptor) || level != null) {
            struct.zzz(descriptor, 5, ot.zzan.zza, level)
        }
        if (struct.zzm(descriptor) || planType != null) {
            struct.zzz(descriptor, 6, ot.zzbw.zza, planType)
        }
        if (struct.zzm(descriptor) || birthday != null) {
            struct.zzz(descriptor, 7, ot.zzbw.zza, birthday)
        }
        if (struct.zzm(descriptor) || phone != null) {
            struct.zzz(descriptor, 8, ot.zzbw.zza, phone)
        }
        if (struct.zzm(descriptor) || timeZone != null) {
            struct.zzz(descriptor, 9, ot.zzbw.zza, timeZone)
        }
        if (struct.zzm(descriptor) || language != "") {
            struct.zzr(descriptor, 10, language)
        }
        if (struct.zzm(descriptor) || userRegistered != 0L) {
            // userRegistered is written directly, not through a nullable serializer. It is omitted
            // only at 0L, which is also its decode default.
            struct.zzg(descriptor, 11, userRegistered)
        }
        if (struct.zzm(descriptor) || modules != null) {
            struct.zzz(descriptor, 12, childSerializers[12].value as kt.zzc<Any>, modules)
        }
        if (struct.zzm(descriptor) || roles != null) {
            struct.zzz(descriptor, 13, childSerializers[13].value as kt.zzc<Any>, roles)
        }
        if (struct.zzm(descriptor) || completePlanSettings != null) {
            struct.zzz(descriptor, 14, ot.zzbw.zza, completePlanSettings)
        }
        if (struct.zzm(descriptor) || formMentorsIntroLessonSent != 0) {
            struct.zzz(descriptor, 15, ot.zzan.zza, formMentorsIntroLessonSent)
        }
        if (struct.zzm(descriptor) || recurrents != null) {
            struct.zzz(descriptor, 16, childSerializers[16].value as kt.zzc<Any>, recurrents)
        }
        if (struct.zzm(descriptor) || welcomeOfferExpireTs != null) {
            struct.zzz(descriptor, 17, ot.zzau.zza, welcomeOfferExpireTs)
        }
        if (struct.zzm(descriptor) || onboardingStarted != null) {
            struct.zzz(descriptor, 18, ot.zzbw.zza, onboardingStarted)
        }
        if (struct.zzm(descriptor) || onboardingFinished != null) {
            struct.zzz(descriptor, 19, ot.zzbw.zza, onboardingFinished)
        }
        if (struct.zzm(descriptor) || properties != null) {
            struct.zzz(descriptor, 20, UserInfoPropertiesSerializer, properties)
        }
        if (struct.zzm(descriptor) || additionally != null) {
            struct.zzz(descriptor, 21, pt.zzu.zza, additionally)
        }
        if (struct.zzm(descriptor) || paidLessonsBalance != 0) {
            struct.zzad(22, paidLessonsBalance, descriptor)
        }
        if (struct.zzm(descriptor) || introLessonsBalance != 0) {
            struct.zzad(23, introLessonsBalance, descriptor)
        }
        // skills is compared with != against a newly built five-entry list. Whether it is skipped
        // therefore depends on equality of the lists and of TrainingSettings2, and this list must
        // stay in step with the one in zza.
        if (struct.zzm(descriptor) || skills != ArrayList<TrainingSettings2>(5).apply {
                (0..4).forEach {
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
            struct.zzv(descriptor, 24, childSerializers[24].value as kt.zzc<Any>, skills)
        }
        // Closes the structure after all 25 fields have been considered in index order.
        struct.zzb(descriptor)
    }

    override fun zze(): mt.zzh = descriptor
}
