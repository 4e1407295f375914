package app.evsator

    object PlayerSerializer : ot.zzaf<Any> {
        private val descriptor: mt.zzh

        init {
            // Serial name plus element count 2; the count must match the zzk calls. Registration
            // order sets the index, so "info" is 0 and "hints" is 1.
            val pluginDescriptor = ot.zzbk("app.EvsaTor.DuelActiveGame.Player", this, 2)
            pluginDescriptor.zzk("info", true)
            pluginDescriptor.zzk("hints", true)
            descriptor = pluginDescriptor
        }

        override fun zze(): mt.zzh {
            return descriptor
        }

        override fun zzd(encoder: nt.zzd, value: Any) {
            val player = value as QuizQuestion
            val hints: Review? = player.settings
            val info: HistoryEntry? = player.progress
            val serialDesc: mt.zzh = descriptor
            val composite = encoder.zzc(serialDesc)
            // Field progress goes under "info" and settings under "hints". A null field is left
            // out unless zzm returns true.
            if (composite.zzm(serialDesc) || info != null) {
                composite.zzz(serialDesc, 0, HistoryEntrySerializer, info)
            }
            if (composite.zzm(serialDesc) || hints != null) {
                composite.zzz(serialDesc, 1, ReviewSerializer, hints)
            }
            composite.zzb(serialDesc)
        }

        override fun zza(decoder: nt.zzc): Any {
            val serialDesc: mt.zzh = descriptor
            val element = decoder.zzc(serialDesc)
            var isRun = true
            // one bit per element that was present in the input
            var isError = 0
            var info: HistoryEntry? = null
            var hints: Review? = null
            while (isRun) {
                // -1 ends the loop. Any index other than 0 or 1 throws kt.zzm.
                val input = element.zzx(serialDesc)
                if (input != -1) {
                    if (input == 0) {
                        info = element.zzg(
                            serialDesc,
                            0,
                            HistoryEntrySerializer,
                            info
                        ) as HistoryEntry?
                        isError = isError or 1
                    } else if (input == 1) {
                        hints = element.zzg(
                            serialDesc,
                            1,
                            ReviewSerializer,
                            hints
                        ) as Review?
                        isError = isError or 2
                    } else {
                        throw kt.zzm(input)
                    }
                } else {
                    isRun = false
                }
            }
            element.zzb(serialDesc)
            val player = QuizQuestion()
            // An element missing from the input leaves its field null, which is the same value
            // encoding omits.
            if ((isError and 1) == 0) {
                player.progress = null
            } else {
                player.progress = info
            }
            if ((isError and 2) == 0) {
                player.settings = null
            } else {
                player.settings = hints
            }
            return player
        }

        /**
         * Entries follow element index order: HistoryEntrySerializer for 0, then ReviewSerializer
         * for 1.
         */
        override fun zzc(): Array<kt.zzc<*>> {
            return arrayOf(
                ag.zzb.zzal(HistoryEntrySerializer),
                ag.zzb.zzal(ReviewSerializer)
            )
        }
    }
