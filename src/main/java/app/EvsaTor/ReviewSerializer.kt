package app.evsator

    object ReviewSerializer : ot.zzaf<Any> {
        private val descriptor: mt.zzh

        init {
            // Three elements in this order: "50" is index 0 (field first), "change" is 1 (second)
            // and "time" is 2 (third).
            val pluginDescriptor = ot.zzbk("app.EvsaTor.DuelActiveGame.Player.Hints", this, 3)
            pluginDescriptor.zzk("50", true)
            pluginDescriptor.zzk("change", true)
            pluginDescriptor.zzk("time", true)
            descriptor = pluginDescriptor
        }

        override fun zze(): mt.zzh {
            return descriptor
        }

        override fun zzd(encoder: nt.zzd, value: Any) {
            val hints = value as Review
            // Fields are read here in reverse, but elements are still written below in index order
            // 0, 1, 2.
            val third: ScoreItem? = hints.third
            val second: ScoreItem? = hints.second
            val first: ScoreItem? = hints.first
            val serialDesc: mt.zzh = descriptor
            val composite = encoder.zzc(serialDesc)
            // A null field is skipped unless zzm returns true. When zzm returns false, an all-null
            // Review writes no elements.
            if (composite.zzm(serialDesc) || first != null) {
                composite.zzz(
                    serialDesc,
                    0,
                    ScoreItemSerializer,
                    first
                )
            }
            if (composite.zzm(serialDesc) || second != null) {
                composite.zzz(
                    serialDesc,
                    1,
                    ScoreItemSerializer,
                    second
                )
            }
            if (composite.zzm(serialDesc) || third != null) {
                composite.zzz(
                    serialDesc,
                    2,
                    ScoreItemSerializer,
                    third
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
            var scoreItem: ScoreItem? = null
            var length: ScoreItem? = null
            var sizeX: ScoreItem? = null
            while (isRun) {
                // Elements may arrive in any order, and the index picks the field. The locals
                // scoreItem, length and sizeX hold indexes 0, 1 and 2.
                val input = element.zzx(serialDesc)
                if (input != -1) {
                    if (input == 0) {
                        // If an index repeats, the value decoded so far is passed back in.
                        scoreItem = element.zzg(
                            serialDesc,
                            0,
                            ScoreItemSerializer,
                            scoreItem
                        ) as ScoreItem?
                        isError = isError or 1
                    } else if (input == 1) {
                        length = element.zzg(
                            serialDesc,
                            1,
                            ScoreItemSerializer,
                            length
                        ) as ScoreItem?
                        isError = isError or 2
                    } else if (input == 2) {
                        sizeX = element.zzg(
                            serialDesc,
                            2,
                            ScoreItemSerializer,
                            sizeX
                        ) as ScoreItem?
                        isError = isError or 4
                    } else {
                        throw kt.zzm(input)
                    }
                } else {
                    isRun = false
                }
            }
            element.zzb(serialDesc)
            val hints = Review()
            // Bits 1, 2 and 4 mark indexes 0, 1 and 2. For example, isError = 5 means first and
            // third were read and second stays null.
            if ((isError and 1) == 0) {
                hints.first = null
            } else {
                hints.first = scoreItem
            }
            if ((isError and 2) == 0) {
                hints.second = null
            } else {
                hints.second = length
            }
            if ((isError and 4) == 0) {
                hints.third = null
            } else {
                hints.third = sizeX
            }
            return hints
        }

        override fun zzc(): Array<kt.zzc<*>> {
            // All three elements share ScoreItemSerializer.
            val scoreItemSerializer = ScoreItemSerializer
            return arrayOf(
                ag.zzb.zzal(scoreItemSerializer),
                ag.zzb.zzal(scoreItemSerializer),
                ag.zzb.zzal(scoreItemSerializer)
            )
        }
    }
