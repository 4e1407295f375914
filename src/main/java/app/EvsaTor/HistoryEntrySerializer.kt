package app.evsator

    object HistoryEntrySerializer : ot.zzaf<Any> {
        private val descriptor: mt.zzh

        init {
            // "id" (index 0) maps to field id, and "name" (index 1) maps to field date.
            val pluginDescriptor = ot.zzbk("app.EvsaTor.DuelActiveGame.Player.Info", this, 2)
            pluginDescriptor.zzk("id", true)
            pluginDescriptor.zzk("name", true)
            descriptor = pluginDescriptor
        }

        override fun zze(): mt.zzh {
            return descriptor
        }

        override fun zzd(encoder: nt.zzd, value: Any) {
            val item = value as HistoryEntry
            val status: String = item.date
            val progress: Int = item.id
            val serialDesc: mt.zzh = descriptor
            val composite = encoder.zzc(serialDesc)
            // Defaults are left out: id 0 and an empty date are skipped unless zzm returns true.
            if (composite.zzm(serialDesc) || progress != 0) {
                composite.zzad(0, progress, serialDesc)
            }
            if (composite.zzm(serialDesc) || status != "") {
                composite.zzr(serialDesc, 1, status)
            }
            composite.zzb(serialDesc)
        }

        override fun zza(decoder: nt.zzc): Any {
            val serialDesc: mt.zzh = descriptor
            val element = decoder.zzc(serialDesc)
            var status: String? = null
            var progress: Int = 0
            var isRun = true
            // one bit per element that was present in the input
            var isError = 0
            while (isRun) {
                val input = element.zzx(serialDesc)
                if (input != -1) {
                    if (input == 0) {
                        progress = element.zzv(serialDesc, 0)
                        isError = isError or 1
                    } else if (input == 1) {
                        // status stays null until this line runs, and bit 2 is set only right
                        // after it.
                        status = element.zzw(serialDesc, 1)
                        isError = isError or 2
                    } else {
                        throw kt.zzm(input)
                    }
                } else {
                    isRun = false
                }
            }
            element.zzb(serialDesc)
            val item = HistoryEntry()
            if ((isError and 1) == 0) {
                item.id = 0
            } else {
                item.id = progress
            }
            // A missing "name" gives "" rather than null, matching the default skipped on
            // encoding. status!! is reached only when bit 2 was set together with the assignment
            // above.
            if ((isError and 2) == 0) {
                item.date = ""
            } else {
                item.date = status!!
            }
            return item
        }

        override fun zzc(): Array<kt.zzc<*>> {
            // Order is the int serializer for id, then the string serializer for date.
            val stringSerializer: kt.zzc<*> = ot.zzbw.zza
            return arrayOf(
                ot.zzan.zza,
                stringSerializer
            )
        }
    }
