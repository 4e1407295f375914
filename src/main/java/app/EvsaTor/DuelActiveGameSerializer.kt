package app.evsator

import app.common.AnswerSender

/**
 * Writing goes through ActiveGame.writeSelf, and reading goes element by element. All seven
 * elements may be absent.
 */
object DuelActiveGameSerializer : ot.zzaf<ActiveGame> {
    private val descriptor: mt.zzh = ot.zzbk("app.EvsaTor.DuelActiveGame", this, 7)
        .apply {
            zzk("id", true)
            zzk("is_finished", true)
            zzk("user_num", true)
            zzk("user1", true)
            zzk("user2", true)
            zzk("current", true)
            zzk("rounds", true)
        }

    override fun zzd(encoder: nt.zzd, value: ActiveGame) {
        val output = encoder.zzc(descriptor)

        ActiveGame.writeSelf(value, output, descriptor)

        output.zzb(descriptor)
    }

    override fun zza(decoder: nt.zzc): ActiveGame {
        val input = decoder.zzc(descriptor)

        // Element 6 (rounds) uses the serializer held in ActiveGame.serializers, the same one zzc
        // returns for that index.
        val serializers = ActiveGame.serializers

        // bit n is set once element n has been read
        var seenMask = 0
        // Locals start at 0, false or null and reach the constructor together with seenMask. For
        // example, reading only id and rounds gives 0x01 | 0x40 = 0x41.
        var idBe = 0
        var isFinishedBe = false
        var userNumBe: Int? = null
        var user1Be: QuizQuestion? = null
        var user2Be: QuizQuestion? = null
        var currentBe: Progress2? = null
        var roundsBe: List<Round>? = null

        var reading = true
        while (reading) {
            when (val index = input.zzx(descriptor)) {
                -1 -> reading = false
                0 -> {
                    idBe = input.zzv(descriptor, 0)
                    seenMask = seenMask or 0x00000001
                }

                1 -> {
                    isFinishedBe = input.zzad(descriptor, 1)
                    seenMask = seenMask or 0x00000002
                }

                2 -> {
                    userNumBe = input.zzg(
                        descriptor, 2,
                        ot.zzan.zza,
                        userNumBe
                    ) as Int?
                    seenMask = seenMask or 0x00000004
                }

                3 -> {
                    user1Be = input.zzg(
                        descriptor, 3,
                        JsonObjectSerializer.instance,
                        user1Be
                    ) as QuizQuestion?
                    seenMask = seenMask or 0x00000008
                }

                4 -> {
                    user2Be = input.zzg(
                        descriptor, 4,
                        JsonObjectSerializer.instance,
                        user2Be
                    ) as QuizQuestion?
                    seenMask = seenMask or 0x00000010
                }

                5 -> {
                    currentBe = input.zzg(
                        descriptor, 5,
                        CurrentRoundSerializer,
                        currentBe
                    ) as Progress2?
                    seenMask = seenMask or 0x00000020
                }

                6 -> {
                    roundsBe = input.zzg(
                        descriptor, 6,
                        serializers[6].value,
                        roundsBe
                    ) as List<Round>?
                    seenMask = seenMask or 0x00000040
                }

                else -> throw kt.zzm(index)
            }
        }
        input.zzb(descriptor)
        return ActiveGame(
            seenMask,
            idBe,
            isFinishedBe,
            userNumBe,
            user1Be,
            user2Be,
            currentBe,
            roundsBe
        )
    }

    /**
     * Order must follow the descriptor indices. id is a plain int, is_finished comes from
     * ot.zzh.zza, and the other five are nullable.
     */
    override fun zzc(): Array<kt.zzc<*>> {
        val serializers = ActiveGame.serializers
        val intSerializer = ot.zzan.zza
        val idSerializer = AnswerSender.nullable(intSerializer)
        val jsonSerializer = JsonObjectSerializer.instance
        val user1Serializer = AnswerSender.nullable(jsonSerializer)
        val user2Serializer = AnswerSender.nullable(jsonSerializer)
        val currentSerializer =
            AnswerSender.nullable(CurrentRoundSerializer)
        val roundsSerializer =
            AnswerSender.nullable(serializers[6].value)
        return arrayOf(
            intSerializer,
            ot.zzh.zza,
            idSerializer,
            user1Serializer,
            user2Serializer,
            currentSerializer,
            roundsSerializer
        )
    }

    override fun zze(): mt.zzh = descriptor
}
