package app.evsator

    object ResponseBody2Serializer : ot.zzaf<Any> {
        private val descriptor: mt.zzh

        init {
            // "text" (0) maps to field status, and "answers" (1) maps to field items.
            val pluginDescriptor = ot.zzbk("app.EvsaTor.DuelActiveGame.Question.Question", this, 2)
            pluginDescriptor.zzk("text", true)
            pluginDescriptor.zzk("answers", true)
            descriptor = pluginDescriptor
        }

        override fun zze(): mt.zzh {
            return descriptor
        }

        override fun zzd(encoder: nt.zzd, value: Any) {
            val obj = value as ResponseBody2
            val items: List<*>? = obj.items
            val status: String? = obj.status
            val serialDesc: mt.zzh = descriptor
            val composite = encoder.zzc(serialDesc)
            // Entry 1 of childSerializers supplies the serializer for items, so it must stay
            // aligned with element 1. Entry 0 is not used here because the string goes through
            // ot.zzbw.zza directly.
            val childSerializers = ResponseBody2.childSerializers
            // The default here is null, not an empty string, so "" is always written.
            if (composite.zzm(serialDesc) || status != null) {
                composite.zzz(serialDesc, 0, ot.zzbw.zza, status)
            }
            if (composite.zzm(serialDesc) || items != null) {
                composite.zzz(
                    serialDesc,
                    1,
                    childSerializers[1].value as kt.zzc<Any>,
                    items
                )
            }
            composite.zzb(serialDesc)
        }

        override fun zza(decoder: nt.zzc): Any {
            val serialDesc: mt.zzh = descriptor
            val element = decoder.zzc(serialDesc)
            // Fetched once before the loop, so every index-1 element uses the same entry.
            val childSerializers = ResponseBody2.childSerializers
            var isRun = true
            // one bit per element that was present in the input
            var isError = 0
            var status: String? = null
            var list: List<*>? = null
            while (isRun) {
                val input = element.zzx(serialDesc)
                if (input != -1) {
                    if (input == 0) {
                        status = element.zzg(
                            serialDesc,
                            0,
                            ot.zzbw.zza,
                            status
                        ) as String?
                        isError = isError or 1
                    } else if (input == 1) {
                        list = element.zzg(
                            serialDesc,
                            1,
                            childSerializers[1].value as kt.zzc<Any>,
                            list
                        ) as List<*>?
                        isError = isError or 2
                    } else {
                        throw kt.zzm(input)
                    }
                } else {
                    isRun = false
                }
            }
            element.zzb(serialDesc)
            val body = ResponseBody2()
            // Elements absent from the input leave status and items null.
            if ((isError and 1) == 0) {
                body.status = null
            } else {
                body.status = status
            }
            if ((isError and 2) == 0) {
                body.items = null
            } else {
                body.items = list
            }
            return body
        }

        override fun zzc(): Array<kt.zzc<*>> {
            // Both entries are passed through ag.zzb.zzal, and their order matches the element
            // indexes.
            val childSerializers = ResponseBody2.childSerializers
            return arrayOf(
                ag.zzb.zzal(ot.zzbw.zza),
                ag.zzb.zzal(childSerializers[1].value as kt.zzc<Any>)
            )
        }
    }
