package app.evsator

import app.common.AnswerSender

/**
 * Elements map onto Progress2 as round to started, round_time_left to completed,
 * question_num_user1 to correct, question_num_user2 to wrong and category to status.
 */
object CurrentRoundSerializer : ot.zzaf<Progress2> {
    private val descriptor: mt.zzh =
        ot.zzbk("app.EvsaTor.DuelActiveGame.CurrentRound", this, 5)
            .apply {
                zzk("round", true)
                zzk("round_time_left", true)
                zzk("question_num_user1", true)
                zzk("question_num_user2", true)
                zzk("category", true)
            }

    override fun zzd(encoder: nt.zzd, value: Progress2) {
        val output = encoder.zzc(descriptor)
        // round is omitted when it equals its default of 1, and the other four are omitted when
        // null, unless zzm asks for defaults.
        if (output.zzm(descriptor) || value.started != 1){
            output.zzz(descriptor, 0, ot.zzan.zza, value.started)
        }
        if (output.zzm(descriptor) || value.completed != null){
            output.zzz(descriptor, 1, ot.zzan.zza, value.completed)
        }
        if (output.zzm(descriptor) || value.correct != null){
            output.zzz(descriptor, 2, ot.zzan.zza, value.correct)
        }
        if (output.zzm(descriptor) || value.wrong != null){
            output.zzz(descriptor, 3, ot.zzan.zza, value.wrong)
        }
        if (output.zzm(descriptor) || value.status != null){
            output.zzz(descriptor, 4, CategorySerializer2, value.status)
        }
        output.zzb(descriptor)
    }

    override fun zza(decoder: nt.zzc): Progress2 {
        val input = decoder.zzc(descriptor)
        // bit n is set once element n has been read
        var seenMask = 0
        var roundBe: Int? = null
        var roundTimeLeftBe: Int? = null
        var questionNumUser1Be: Int? = null
        var questionNumUser2Be: Int? = null
        var categoryBe: CategoryInfo? = null
        var reading = true
        while (reading) {
            when (val index = input.zzx(descriptor)) {
                -1 -> reading = false
                0 -> {
                    roundBe = input.zzg(
                        descriptor, 0,
                        ot.zzan.zza,
                        roundBe
                    ) as Int?
                    seenMask = seenMask or 0x00000001
                }

                1 -> {
                    roundTimeLeftBe = input.zzg(
                        descriptor, 1,
                        ot.zzan.zza,
                        roundTimeLeftBe
                    ) as Int?
                    seenMask = seenMask or 0x00000002
                }

                2 -> {
                    questionNumUser1Be = input.zzg(
                        descriptor, 2,
                        ot.zzan.zza,
                        questionNumUser1Be
                    ) as Int?
                    seenMask = seenMask or 0x00000004
                }

                3 -> {
                    questionNumUser2Be = input.zzg(
                        descriptor, 3,
                        ot.zzan.zza,
                        questionNumUser2Be
                    ) as Int?
                    seenMask = seenMask or 0x00000008
                }

                4 -> {
                    categoryBe = input.zzg(
                        descriptor, 4,
                        CategorySerializer2,
                        categoryBe
                    ) as CategoryInfo?
                    seenMask = seenMask or 0x00000010
                }

                else -> throw kt.zzm(index)
            }
        }
        input.zzb(descriptor)
        return Progress2().apply {
            // For round, absence and explicit null differ: {} gives started 1, while {"round":
            // null} gives started null. For the other four elements both cases give null.
            this.started = if ((seenMask and 0x00000001) == 0) 1 else roundBe
            this.completed = if ((seenMask and 0x00000002) == 0) null else roundTimeLeftBe
            this.correct = if ((seenMask and 0x00000004) == 0) null else questionNumUser1Be
            this.wrong = if ((seenMask and 0x00000008) == 0) null else questionNumUser2Be
            this.status = if ((seenMask and 0x00000010) == 0) null else categoryBe
        }
    }

    /**
     * Every element, round included, is wrapped as nullable, matching the nullable locals the
     * decoder fills.
     */
    override fun zzc(): Array<kt.zzc<*>> {
        val intSerializer = ot.zzan.zza
        val idSerializer = AnswerSender.nullable(intSerializer)
        val roundTimeLeftSerializer = AnswerSender.nullable(intSerializer)
        val questionNumUser1Serializer = AnswerSender.nullable(intSerializer)
        val questionNumUser2Serializer = AnswerSender.nullable(intSerializer)
        val categorySerializer = AnswerSender.nullable(CategorySerializer2)
        return arrayOf(
            idSerializer,
            roundTimeLeftSerializer,
            questionNumUser1Serializer,
            questionNumUser2Serializer,
            categorySerializer
        )
    }

    override fun zze(): mt.zzh = descriptor
}
