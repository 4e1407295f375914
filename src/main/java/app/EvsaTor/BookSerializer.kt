package app.evsator

/**
 * Serializer for Book with twenty elements. The order of the zzk calls in init fixes each
 * element's index, and that index must agree with the when branches in zza, the positions in the
 * zzc array and the writes in zzd.
 */
object BookSerializer : ot.zzaf<Book> {

    private val descriptor: mt.zzh

    init {
        // The count 20 must equal the number of zzk calls below. Element n sets bit 1 shl n in
        // seenMask, so element 19 gives 524288. An Int mask holds at most 32 elements.
        val generatedDescriptor = ot.zzbk("app.EvsaTor.Book", this, 20)
        generatedDescriptor.zzk("isFree", true)
        generatedDescriptor.zzk("id", true)
        generatedDescriptor.zzk("name", true)
        generatedDescriptor.zzk("title", true)
        generatedDescriptor.zzk("thumbnailUrl", true)
        generatedDescriptor.zzk("duration", true)
        generatedDescriptor.zzk("isLiked", true)
        generatedDescriptor.zzk("numLikes", true)
        generatedDescriptor.zzk("progress", true)
        generatedDescriptor.zzk("difficulty", true)
        generatedDescriptor.zzk("phrasesCount", true)
        generatedDescriptor.zzk("authors", true)
        generatedDescriptor.zzk("dictors", true)
        generatedDescriptor.zzk("year", true)
        generatedDescriptor.zzk("genres", true)
        // The flag is false only for elements 15 to 19. Those five are the ones zzd writes itself,
        // with no default check.
        generatedDescriptor.zzk("segmentsCount", false)
        generatedDescriptor.zzk("commentsCount", false)
        generatedDescriptor.zzk("audio", false)
        generatedDescriptor.zzk("annotation", false)
        generatedDescriptor.zzk("description", false)
        descriptor = generatedDescriptor
    }

    override fun zzc(): Array<kt.zzc<*>> {
        // Positions in childSerializers are element indexes. Only entries 11, 12, 14, 17 and 18
        // are taken, each for the element with the same index.
        val childSerializers = Book.childSerializers
        // Entries wrapped in ag.zzb.zzal are exactly the elements zza reads with zzg (4, 8, 11,
        // 12, 14 and 18). The array order must follow the descriptor order.
        return arrayOf(
            ot.zzh.zza,
            ot.zzbw.zza,
            ot.zzbw.zza,
            ot.zzbw.zza,
            ag.zzb.zzal(ot.zzbw.zza),
            ot.zzae.zza,
            ot.zzh.zza,
            ot.zzan.zza,
            ag.zzb.zzal(MeasureRecordSerializer),
            ot.zzan.zza,
            ot.zzan.zza,
            ag.zzb.zzal(childSerializers[11].value as kt.zzc<Any>),
            ag.zzb.zzal(childSerializers[12].value as kt.zzc<Any>),
            ot.zzan.zza,
            ag.zzb.zzal(childSerializers[14].value as kt.zzc<Any>),
            ot.zzan.zza,
            ot.zzan.zza,
            childSerializers[17].value,
            ag.zzb.zzal(childSerializers[18].value as kt.zzc<Any>),
            ot.zzbw.zza
        )
    }

    override fun zza(decoder: nt.zzc): Book {
        val input = decoder.zzc(descriptor)
        val childSerializers = Book.childSerializers
        var progress: MeasureRecord? = null
        var dictors: List<*>? = null
        var genres: List<*>? = null
        var audio: List<*>? = null
        var id: String? = null
        var name: String? = null
        var title: String? = null
        var thumbnailUrl: String? = null
        var annotation: List<*>? = null
        var description: String? = null
        var duration = 0.0f
        // Bit n of seenMask marks element n as read.
        var seenMask = 0
        var reading = true
        var isFree = false
        var isLiked = false
        var numLikes = 0
        var difficulty = 0
        var phrasesCount = 0
        var year = 0
        var segmentsCount = 0
        var commentsCount = 0
        var authors: List<*>? = null
        while (reading) {
            // -1 ends the loop. Any index outside 0..19 throws kt.zzm with that index.
            when (val index = input.zzx(descriptor)) {
                -1 -> {
                    reading = false
                }
                0 -> {
                    isFree = input.zzad(descriptor, 0)
                    seenMask = seenMask or 1
                }
                1 -> {
                    id = input.zzw(descriptor, 1)
                    seenMask = seenMask or 2
                }
                2 -> {
                    name = input.zzw(descriptor, 2)
                    seenMask = seenMask or 4
                }
                3 -> {
                    title = input.zzw(descriptor, 3)
                    seenMask = seenMask or 8
                }
                4 -> {
                    thumbnailUrl = input.zzg(descriptor, 4, ot.zzbw.zza, thumbnailUrl)
                    seenMask = seenMask or 16
                }
                5 -> {
                    duration = input.zzu(descriptor, 5)
                    seenMask = seenMask or 32
                }
                6 -> {
                    isLiked = input.zzad(descriptor, 6)
                    seenMask = seenMask or 64
                }
                7 -> {
                    numLikes = input.zzv(descriptor, 7)
                    seenMask = seenMask or 128
                }
                8 -> {
                    progress = input.zzg(descriptor, 8, MeasureRecordSerializer, progress)
                    seenMask = seenMask or 256
                }
                9 -> {
                    difficulty = input.zzv(descriptor, 9)
                    seenMask = seenMask or 512
                }
                10 -> {
                    phrasesCount = input.zzv(descriptor, 10)
                    seenMask = seenMask or 1024
                }
                11 -> {
                    authors = input.zzg(descriptor, 11, childSerializers[11].value as kt.zzc<Any>, authors) as List<*>?
                    seenMask = seenMask or 2048
                }
                12 -> {
                    dictors = input.zzg(descriptor, 12, childSerializers[12].value as kt.zzc<Any>, dictors) as List<*>?
                    seenMask = seenMask or 4096
                }
                13 -> {
                    year = input.zzv(descriptor, 13)
                    seenMask = seenMask or 8192
                }
                14 -> {
                    genres = input.zzg(descriptor, 14, childSerializers[14].value as kt.zzc<Any>, genres) as List<*>?
                    seenMask = seenMask or 16384
                }
                15 -> {
                    segmentsCount = input.zzv(descriptor, 15)
                    seenMask = seenMask or 32768
                }
                16 -> {
                    commentsCount = input.zzv(descriptor, 16)
                    seenMask = seenMask or 65536
                }
                17 -> {
                    // audio is read with zzf, unlike the other list elements, and its zzc entry is
                    // not wrapped.
                    audio = input.zzf(descriptor, 17, childSerializers[17].value as kt.zzc<Any>, audio) as List<*>?
                    seenMask = seenMask or 131072
                }
                18 -> {
                    annotation = input.zzg(descriptor, 18, childSerializers[18].value as kt.zzc<Any>, annotation) as List<*>?
                    seenMask = seenMask or 262144
                }
                19 -> {
                    description = input.zzw(descriptor, 19)
                    seenMask = seenMask or 524288
                }
                else -> throw kt.zzm(index)
            }
        }
        // zzb closes the structure opened by zzc. It is reached only after -1 and never after an
        // exception in the loop.
        input.zzb(descriptor)
        // Every local goes to the constructor together with seenMask, including the nulls and
        // zeros left for elements not read. A mask of 3, for example, means only isFree and id
        // were present.
        return Book(
            seenMask,
            isFree,
            id,
            name,
            title,
            thumbnailUrl,
            duration,
            isLiked,
            numLikes,
            progress,
            difficulty,
            phrasesCount,
            authors,
            dictors,
            year,
            genres,
            segmentsCount,
            commentsCount,
            audio,
            annotation,
            description
        )
    }

    override fun zzd(encoder: nt.zzd, value: Book) {
        val output = encoder.zzc(descriptor)
        // Book2.writeSelf gets the same output and descriptor before elements 15 to 19 are written
        // here.
        Book2.writeSelf(value, output, descriptor)
        val childSerializers = Book.childSerializers
        // Elements 15 to 19 are always passed to output, even when they are zero, empty or null.
        output.zzad(15, value.segmentsCount, descriptor)
        output.zzad(16, value.commentsCount, descriptor)
        output.zzv(descriptor, 17, childSerializers[17].value as kt.zzc<Any>, value.audio)
        output.zzz(descriptor, 18, childSerializers[18].value as kt.zzc<Any>, value.annotation)
        output.zzr(descriptor, 19, value.description)
        output.zzb(descriptor)
    }

    override fun zze(): mt.zzh = descriptor
}
