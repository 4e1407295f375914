package app.evsator

    object PointsSerializer : ot.zzaf<Any> {
        private val descriptor: mt.zzh

        init {
            // "answer" (0) maps to the int field points, and "is_right" (1) maps to the boolean
            // field correct.
            val pluginDescriptor = ot.zzbk("app.EvsaTor.DuelActiveGame.Question.Answers.PlayerAnswer", this, 2)
            pluginDescriptor.zzk("answer", true)
            pluginDescriptor.zzk("is_right", true)
            descriptor = pluginDescriptor
        }

        override fun zze(): mt.zzh {
            return descriptor
        }

        override fun zzd(encoder: nt.zzd, value: Any) {
            val answer = value as Points
            val length: Boolean = answer.correct
            val position: Int = answer.points
            val serialDesc: mt.zzh = descriptor
            val composite = encoder.zzc(serialDesc)
            // points 0 and correct false are defaults and are skipped unless zzm returns true.
            if (composite.zzm(serialDesc) || position != 0) {
                composite.zzad(0, position, serialDesc)
            }
            if (composite.zzm(serialDesc) || length) {
                composite.zzs(serialDesc, 1, length)
            }
            composite.zzb(serialDesc)
        }

        override fun zza(decoder: nt.zzc): Any {
            val serialDesc: mt.zzh = descriptor
            val element = decoder.zzc(serialDesc)
            var isRun = true
            // one bit per element that was present in the input
            var isError = 0
            var input: Int = 0
            var c = false
            while (isRun) {
                val b = element.zzx(serialDesc)
                if (b != -1) {
                    if (b == 0) {
                        input = element.zzv(serialDesc, 0)
                        isError = isError or 1
                    } else if (b == 1) {
                        c = element.zzad(serialDesc, 1)
                        isError = isError or 2
                    } else {
                        throw kt.zzm(b)
                    }
                } else {
                    isRun = false
                }
            }
            element.zzb(serialDesc)
            val answer = Points()
            // Absent elements fall back to the skipped defaults. An input with no elements decodes
            // to points 0 and correct false.
            if ((isError and 1) == 0) {
                answer.points = 0
            } else {
                answer.points = input
            }
            if ((isError and 2) == 0) {
                answer.correct = false
            } else {
                answer.correct = c
            }
            return answer
        }

        override fun zzc(): Array<kt.zzc<*>> {
            // Int serializer, then boolean, matching indexes 0 and 1.
            return arrayOf(
                ot.zzan.zza,
                ot.zzh.zza
            )
        }
    }
