package app.evsator

    object AnswerPairSerializer : ot.zzaf<Any> {
        private val descriptor: mt.zzh

        init {
            // "user1" (0) maps to field primary and "user2" (1) to field secondary, and both use
            // PointsSerializer.
            val pluginDescriptor = ot.zzbk("app.EvsaTor.DuelActiveGame.Question.Answers", this, 2)
            pluginDescriptor.zzk("user1", true)
            pluginDescriptor.zzk("user2", true)
            descriptor = pluginDescriptor
        }

        override fun zze(): mt.zzh {
            return descriptor
        }

        override fun zzd(encoder: nt.zzd, value: Any) {
            val name = value as AnswerPair
            // secondary is read first here, but primary is written first as index 0.
            val expires: Points? = name.secondary
            val timeout: Points? = name.primary
            val serialDesc: mt.zzh = descriptor
            val composite = encoder.zzc(serialDesc)
            // A null side is omitted unless zzm returns true, so one side can be present without
            // the other.
            if (composite.zzm(serialDesc) || timeout != null) {
                composite.zzz(
                    serialDesc,
                    0,
                    PointsSerializer,
                    timeout
                )
            }
            if (composite.zzm(serialDesc) || expires != null) {
                composite.zzz(
                    serialDesc,
                    1,
                    PointsSerializer,
                    expires
                )
            }
            composite.zzb(serialDesc)
        }

        override fun zza(decoder: nt.zzc): Any {
            val serialDesc: mt.zzh = descriptor
            val element = decoder.zzc(serialDesc)
            var isRun = true
            // one bit per element that was present in the input
            var isError = 0
            var points: Points? = null
            var length: Points? = null
            while (isRun) {
                // The two elements may come in either order. -1 ends the loop, and any other
                // unknown index throws kt.zzm.
                val input = element.zzx(serialDesc)
                if (input != -1) {
                    if (input == 0) {
                        points = element.zzg(
                            serialDesc,
                            0,
                            PointsSerializer,
                            points
                        ) as Points?
                        isError = isError or 1
                    } else if (input == 1) {
                        length = element.zzg(
                            serialDesc,
                            1,
                            PointsSerializer,
                            length
                        ) as Points?
                        isError = isError or 2
                    } else {
                        throw kt.zzm(input)
                    }
                } else {
                    isRun = false
                }
            }
            element.zzb(serialDesc)
            val name = AnswerPair()
            // A side absent from the input stays null, matching what encoding leaves out.
            if ((isError and 1) == 0) {
                name.primary = null
            } else {
                name.primary = points
            }
            if ((isError and 2) == 0) {
                name.secondary = null
            } else {
                name.secondary = length
            }
            return name
        }

        override fun zzc(): Array<kt.zzc<*>> {
            // Both entries use the same PointsSerializer, in index order.
            val pointsSerializer = PointsSerializer
            return arrayOf(
                ag.zzb.zzal(pointsSerializer),
                ag.zzb.zzal(pointsSerializer)
            )
        }
    }
