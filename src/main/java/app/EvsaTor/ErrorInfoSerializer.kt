package app.evsator

    object ErrorInfoSerializer : ot.zzaf<Any> {
        private val descriptor: mt.zzh

        init {
            // "question" (0) maps to field response, "answers" (1) to error, and "player1IsUser"
            // (2) to failed.
            val pluginDescriptor = ot.zzbk("app.EvsaTor.DuelActiveGame.Question", this, 3)
            pluginDescriptor.zzk("question", true)
            pluginDescriptor.zzk("answers", true)
            pluginDescriptor.zzk("player1IsUser", true)
            descriptor = pluginDescriptor
        }

        override fun zze(): mt.zzh {
            return descriptor
        }

        override fun zzd(encoder: nt.zzd, value: Any) {
            val info = value as ErrorInfo
            val failed: AnswerPair? = info.error
            val format: ResponseBody2? = info.response
            val source: Boolean = info.failed
            val serialDesc: mt.zzh = descriptor
            val composite = encoder.zzc(serialDesc)
            // Element 0 is written with ResponseSerializer, and decoding reads it with the same
            // serializer. Both directions must change together.
            if (composite.zzm(serialDesc) || format != null) {
                composite.zzz(
                    serialDesc,
                    0,
                    ResponseSerializer,
                    format
                )
            }
            if (composite.zzm(serialDesc) || failed != null) {
                composite.zzz(
                    serialDesc,
                    1,
                    AnswerPairSerializer,
                    failed
                )
            }
            // false is the default for failed and is omitted unless zzm returns true.
            if (composite.zzm(serialDesc) || source) {
                composite.zzs(serialDesc, 2, source)
            }
            composite.zzb(serialDesc)
        }

        override fun zza(decoder: nt.zzc): Any {
            val serialDesc: mt.zzh = descriptor
            val element = decoder.zzc(serialDesc)
            var isRun = true
            // one bit per element that was present in the input
            var isError = 0
            // state starts false, so an absent "player1IsUser" and an explicit false decode alike.
            var state = false
            var errorInfo: AnswerPair? = null
            var source: ResponseBody2? = null
            while (isRun) {
                val input = element.zzx(serialDesc)
                if (input != -1) {
                    if (input == 0) {
                        source = element.zzg(
                            serialDesc,
                            0,
                            ResponseSerializer,
                            source
                        ) as ResponseBody2?
                        isError = isError or 1
                    } else if (input == 1) {
                        errorInfo = element.zzg(
                            serialDesc,
                            1,
                            AnswerPairSerializer,
                            errorInfo
                        ) as AnswerPair?
                        isError = isError or 2
                    } else if (input == 2) {
                        state = element.zzad(serialDesc, 2)
                        isError = isError or 4
                    } else {
                        throw kt.zzm(input)
                    }
                } else {
                    isRun = false
                }
            }
            element.zzb(serialDesc)
            val info = ErrorInfo()
            if ((isError and 1) == 0) {
                info.response = null
            } else {
                info.response = source
            }
            if ((isError and 2) == 0) {
                info.error = null
            } else {
                info.error = errorInfo
            }
            // Bit 4 marks index 2. If it is unset, failed falls back to false, the value skipped
            // on encoding.
            if ((isError and 4) == 0) {
                info.failed = false
            } else {
                info.failed = state
            }
            return info
        }

        override fun zzc(): Array<kt.zzc<*>> {
            // Entries follow element indexes. The boolean entry ot.zzh.zza is not passed through
            // ag.zzb.zzal, unlike the two object entries.
            return arrayOf(
                ag.zzb.zzal(ResponseSerializer),
                ag.zzb.zzal(AnswerPairSerializer),
                ot.zzh.zza
            )
        }
    }
