package app.evsator

    object ScoreItemSerializer : ot.zzaf<Any> {
        private val descriptor: mt.zzh

        init {
            // A single element, "used", mapped to the field score.
            val pluginDescriptor = ot.zzbk("app.EvsaTor.DuelActiveGame.Player.Hints.Hint", this, 1)
            pluginDescriptor.zzk("used", true)
            descriptor = pluginDescriptor
        }

        override fun zze(): mt.zzh {
            return descriptor
        }

        override fun zzd(encoder: nt.zzd, value: Any) {
            val it = value as ScoreItem
            val used: Int = it.score
            val serialDesc: mt.zzh = descriptor
            val composite = encoder.zzc(serialDesc)
            // A score of 0 is omitted unless zzm returns true. Decoding turns a missing element
            // back into 0, so zero survives a round trip.
            if (composite.zzm(serialDesc) || used != 0) {
                // Argument order here is index, value, descriptor, unlike the descriptor-first zzz
                // calls.
                composite.zzad(0, used, serialDesc)
            }
            composite.zzb(serialDesc)
        }

        override fun zza(decoder: nt.zzc): Any {
            val serialDesc: mt.zzh = descriptor
            val element = decoder.zzc(serialDesc)
            var isRun = true
            // set once the element was present in the input
            var value = 0
            var input: Int = 0
            while (isRun) {
                val b = element.zzx(serialDesc)
                if (b != -1) {
                    if (b == 0) {
                        input = element.zzv(serialDesc, 0)
                        value = value or 1
                    } else {
                        // Only index 0 is accepted; anything else except -1 throws.
                        throw kt.zzm(b)
                    }
                } else {
                    isRun = false
                }
            }
            element.zzb(serialDesc)
            val it = ScoreItem()
            if ((value and 1) == 0) {
                it.score = 0
            } else {
                it.score = input
            }
            return it
        }

        override fun zzc(): Array<kt.zzc<*>> {
            return arrayOf(
                ot.zzan.zza
            )
        }
    }
