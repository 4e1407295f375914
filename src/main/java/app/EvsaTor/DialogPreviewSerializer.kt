package app.evsator

import app.billing.AppUtils

object DialogPreviewSerializer : ot.zzaf {
    private val descriptor: mt.zzh

    init {
        // Registration order fixes indices 0–12 for zza, zzc and zzd. The count 13 must match the
        // zzk calls.
        val d = ot.zzbk("app.EvsaTor.DialogPreview", this, 13)
        d.zzk("isFree", true)
        d.zzk("id", true)
        d.zzk("name", true)
        d.zzk("title", true)
        d.zzk("thumbnailUrl", true)
        d.zzk("properties", true)
        d.zzk("isLiked", true)
        d.zzk("numLikes", true)
        d.zzk("progress", true)
        d.zzk("difficulty", true)
        d.zzk("commentsCount", true)
        d.zzk("hasVariants", true)
        d.zzk("titleRu", true)
        descriptor = d
    }

    override fun zza(decoder: nt.zzc): Any {
        val desc = descriptor
        val struct: nt.zza
        struct = decoder.zzc(desc)
        var bitfield = 0
        var localIsFree = false
        var localId: String? = null
        var localName: String? = null
        var localTitle: String? = null
        var localThumbnailUrl: String? = null
        var localProperties: Media? = null
        var localIsLiked = false
        var localNumLikes = 0
        var localProgress: DialogPreview.Progress? = null
        var localDifficulty = 0
        var localCommentsCount = 0
        var localHasVariants = false
        var localTitleRu: String? = null
        var hasField = true
        while (hasField) {
            val fieldIndex = struct.zzx(desc)
            when (fieldIndex) {
                0-> {
                    localIsFree = struct.zzad(desc, 0)
                    bitfield = bitfield or (1 shl 0)
                }
                1-> {
                    localId = struct.zzw(desc, 1)
                    bitfield = bitfield or (1 shl 1)
                }
                2-> {
                    localName = struct.zzw(desc, 2)
                    bitfield = bitfield or (1 shl 2)
                }
                3-> {
                    localTitle = struct.zzw(desc, 3)
                    bitfield = bitfield or (1 shl 3)
                }
                4-> {
                    // Indices 4, 5 and 8 are read with zzg and written with zzz. Their defaults
                    // are null, and zzc wraps them with ag.zzb.zzal.
                    localThumbnailUrl = struct.zzg(desc, 4, ot.zzbw.zza, localThumbnailUrl) as String?
                    bitfield = bitfield or (1 shl 4)
                }
                5-> {
                    localProperties = struct.zzg(desc, 5, DialogPreviewPropertiesSerializer, localProperties) as Media?
                    bitfield = bitfield or (1 shl 5)
                }
                6-> {
                    localIsLiked = struct.zzad(desc, 6)
                    bitfield = bitfield or (1 shl 6)
                }
                7-> {
                    localNumLikes = struct.zzv(desc, 7)
                    bitfield = bitfield or (1 shl 7)
                }
                8-> {
                    localProgress = struct.zzg(desc, 8, ProgressSerializer, localProgress) as DialogPreview.Progress?
                    bitfield = bitfield or (1 shl 8)
                }
                9-> {
                    localDifficulty = struct.zzv(desc, 9)
                    bitfield = bitfield or (1 shl 9)
                }
                10-> {
                    localCommentsCount = struct.zzv(desc, 10)
                    bitfield = bitfield or (1 shl 10)
                }
                11-> {
                    localHasVariants = struct.zzad(desc, 11)
                    bitfield = bitfield or (1 shl 11)
                }
                12-> {
                    localTitleRu = struct.zzw(desc, 12)
                    bitfield = bitfield or (1 shl 12)
                }
                -1-> {
                    hasField = false
                }
                else -> throw kt.zzm(fieldIndex)
            }
        }
        struct.zzb(desc)
        // isFree and the raw bitfield go to the constructor. Index 0 gets no assignment in the
        // branches below.
        val result = DialogPreview(bitfield, localIsFree)
        if (bitfield and (1 shl 1) == 0) {
            result.id = ""
        } else {
            result.id = localId
        }
        if (bitfield and (1 shl 2) == 0) {
            result.name = ""
        } else {
            result.name = localName
        }
        if (bitfield and (1 shl 3) == 0) {
            result.title = ""
        } else {
            result.title = localTitle
        }
        if (bitfield and (1 shl 4) == 0) {
            result.thumbnailUrl = null
        } else {
            result.thumbnailUrl = localThumbnailUrl
        }
        if (bitfield and (1 shl 5) == 0) {
            result.properties = null
        } else {
            result.properties = localProperties
        }
        if (bitfield and (1 shl 6) == 0) {
            result.isLiked = false
        } else {
            result.isLiked = localIsLiked
        }
        if (bitfield and (1 shl 7) == 0) {
            result.numLikes = 0
        } else {
            result.numLikes = localNumLikes
        }
        if (bitfield and (1 shl 8) == 0) {
            result.progress = null
        } else {
            result.progress = localProgress
        }
        // The default is 1, not 0. zzd skips difficulty only when it equals 1, and the two must
        // stay in step.
        if (bitfield and (1 shl 9) == 0) {
            result.difficulty = 1
        } else {
            result.difficulty = localDifficulty
        }
        if (bitfield and (1 shl 10) == 0) {
            result.commentsCount = 0
        } else {
            result.commentsCount = localCommentsCount
        }
        if (bitfield and (1 shl 11) == 0) {
            result.hasVariants = false
        } else {
            result.hasVariants = localHasVariants
        }
        // The default is derived from title, so this must run after title is assigned above.
        if (bitfield and (1 shl 12) == 0) {
            result.titleRu = AppUtils.stripHtml(result.title)
        } else {
            result.titleRu = localTitleRu
        }
        return result
    }

    override fun zzc(): Array<out kt.zzc<*>> {
        // Entries follow descriptor indices 0–12, including index 0, which zza reads with zzad.
        return arrayOf(ot.zzh.zza,
                       ot.zzbw.zza,
                       ot.zzbw.zza,
                       ot.zzbw.zza,
                       ag.zzb.zzal(ot.zzbw.zza),
                       ag.zzb.zzal(DialogPreviewPropertiesSerializer),
                       ot.zzh.zza,
                       ot.zzan.zza,
                       ag.zzb.zzal(ProgressSerializer),
                       ot.zzan.zza,
                       ot.zzan.zza,
                       ot.zzh.zza,
                       ot.zzbw.zza)
    }

    override fun zzd(encoder: nt.zzd, value: Any) {
        val inp = value as DialogPreview
        val local0 = inp.titleRu
        val local1 = inp.hasVariants
        val local2 = inp.commentsCount
        val local3 = inp.difficulty
        val local4 = inp.numLikes
        val local5 = inp.isLiked
        val local6 = inp.properties
        val local7 = inp.thumbnailUrl
        val local8 = inp.id
        val local9 = inp.name
        val local10 = inp.title
        val desc = descriptor
        val struct = encoder.zzc(desc)
        // Index 0 has no line of its own here. BaseItem.writeSelf receives the struct before the
        // other fields are written.
        BaseItem.writeSelf(inp, struct, desc)
        if (struct.zzm(desc) || local8 != "") struct.zzr(desc, 1, local8)
        if (struct.zzm(desc) || local9 != "") struct.zzr(desc, 2, local9)
        // Title is always written through AppUtils.stripHtml, so the decoded title is the stripped
        // form, not the stored one.
        if (struct.zzm(desc) || AppUtils.stripHtml(local10) != "") struct.zzr(desc, 3, AppUtils.stripHtml(local10))
        if (struct.zzm(desc) || local7 != null) struct.zzz(desc, 4, ot.zzbw.zza, local7)
        if (struct.zzm(desc) || local6 != null) struct.zzz(desc, 5, DialogPreviewPropertiesSerializer, local6)
        if (struct.zzm(desc) || local5) struct.zzs(desc, 6, local5)
        if (struct.zzm(desc) || local4 != 0) struct.zzad(7, local4, desc)
        // progress is read directly from inp, not from a local captured above.
        if (struct.zzm(desc) || inp.progress != null) struct.zzz(desc, 8, ProgressSerializer, inp.progress)
        if (struct.zzm(desc) || local3 != 1) struct.zzad(9, local3, desc)
        if (struct.zzm(desc) || local2 != 0) struct.zzad(10, local2, desc)
        if (struct.zzm(desc) || local1) struct.zzs(desc, 11, local1)
        // titleRu is skipped when it equals the stripped title. On read, zza rebuilds its default
        // from title.
        if (struct.zzm(desc) || local0 != AppUtils.stripHtml(local10)) struct.zzr(desc, 12, local0)
        struct.zzb(desc)
    }

    override fun zze(): mt.zzh = descriptor
}
