package app.EvsaTor

/**
 * Serializer for TeacherLesson.Knowledge.Test.Data with 19 elements. The element index used in
 * zzd, zzc and zza must match the order of the zzk calls in init. Index 8 is handled by
 * BigTextSerializer in all three places instead of children[8].
 */
object DataSerializer : ot.zzaf<TeacherLesson.Knowledge.Test.Data> {
    private val descriptor: mt.zzh
    
    /**
     * Writes elements in index order, 0 to 18. A null field is skipped unless
     * output.zzm(descriptor) returns true.
     */
    override fun zzd(encoder: nt.zzd, obj: TeacherLesson.Knowledge.Test.Data) {
        val selects = obj.selects
        val inputs = obj.inputs
        val puzzles = obj.puzzles
        val selectTexts = obj.selectTexts
        val selectSounds = obj.selectSounds
        val phrasesLinks = obj.phrasesLinks
        val phraseImgLinks = obj.phraseImgLinks
        val listenings = obj.listenings
        val bigText = obj.bigText
        val selectSoundImgs = obj.selectSoundImgs
        val oldTranslateTexts = obj.oldTranslateTexts
        val oldTranslateSelects = obj.oldTranslateSelects
        val oldSentenceImgs = obj.oldSentenceImgs
        val oldPuzzleImgs = obj.oldPuzzleImgs
        val oldCommunications = obj.oldCommunications
        val oldCommunicationSelects = obj.oldCommunicationSelects
        val oldListeningImgs = obj.oldListeningImgs
        val speakingImgs = obj.speakingImgs
        val speakingImgInputs = obj.speakingImgInputs
        // Every element is written through output, which must be closed with zzb after the last
        // element.
        val output = encoder.zzc(descriptor)
        // Indexed by element index. Entry 8 is not used here because big_text goes through
        // BigTextSerializer.
        val children = TeacherLesson.Knowledge.Test.Data.serializers
        
        // The same rule applies to every element: it is skipped only when the value is null and
        // output.zzm(descriptor) is false.
        if (output.zzm(descriptor) || selects != null) {
            output.zzz(descriptor, 0, children[0].value, selects)
        }
        if (output.zzm(descriptor) || inputs != null) {
            output.zzz(descriptor, 1, children[1].value, inputs)
        }
        if (output.zzm(descriptor) || puzzles != null) {
            output.zzz(descriptor, 2, children[2].value, puzzles)
        }
        if (output.zzm(descriptor) || selectTexts != null) {
            output.zzz(descriptor, 3, children[3].value, selectTexts)
        }
        if (output.zzm(descriptor) || selectSounds != null) {
            output.zzz(descriptor, 4, children[4].value, selectSounds)
        }
        if (output.zzm(descriptor) || phrasesLinks != null) {
            output.zzz(descriptor, 5, children[5].value, phrasesLinks)
        }
        if (output.zzm(descriptor) || phraseImgLinks != null) {
            output.zzz(descriptor, 6, children[6].value, phraseImgLinks)
        }
        if (output.zzm(descriptor) || listenings != null) {
            output.zzz(descriptor, 7, children[7].value, listenings)
        }
        if (output.zzm(descriptor) || bigText != null) {
            // big_text is written with BigTextSerializer, the serializer that zzc and zza also use
            // at index 8.
            output.zzz(descriptor, 8, BigTextSerializer, bigText)
        }
        if (output.zzm(descriptor) || selectSoundImgs != null) {
            output.zzz(descriptor, 9, children[9].value, selectSoundImgs)
        }
        if (output.zzm(descriptor) || oldTranslateTexts != null) {
            output.zzz(descriptor, 10, children[10].value, oldTranslateTexts)
        }
        if (output.zzm(descriptor) || oldTranslateSelects != null) {
            output.zzz(descriptor, 11, children[11].value, oldTranslateSelects)
        }
        if (output.zzm(descriptor) || oldSentenceImgs != null) {
            output.zzz(descriptor, 12, children[12].value, oldSentenceImgs)
        }
        if (output.zzm(descriptor) || oldPuzzleImgs != null) {
            output.zzz(descriptor, 13, children[13].value, oldPuzzleImgs)
        }
        if (output.zzm(descriptor) || oldCommunications != null) {
            output.zzz(descriptor, 14, children[14].value, oldCommunications)
        }
        if (output.zzm(descriptor) || oldCommunicationSelects != null) {
            output.zzz(descriptor, 15, children[15].value, oldCommunicationSelects)
        }
        if (output.zzm(descriptor) || oldListeningImgs != null) {
            output.zzz(descriptor, 16, children[16].value, oldListeningImgs)
        }
        if (output.zzm(descriptor) || speakingImgs != null) {
            output.zzz(descriptor, 17, children[17].value, speakingImgs)
        }
        if (output.zzm(descriptor) || speakingImgInputs != null) {
            output.zzz(descriptor, 18, children[18].value, speakingImgInputs)
        }
        output.zzb(descriptor)
    }
    
    /**
     * Returns one serializer per element in index order, 19 in all. The order must match the zzk
     * registrations in init.
     */
    override fun zzc(): Array<kt.zzc<*>> {
        val children = TeacherLesson.Knowledge.Test.Data.serializers
        return arrayOf(
            ag.zzb.zzal(children[0].value),
            ag.zzb.zzal(children[1].value),
            ag.zzb.zzal(children[2].value),
            ag.zzb.zzal(children[3].value),
            ag.zzb.zzal(children[4].value),
            ag.zzb.zzal(children[5].value),
            ag.zzb.zzal(children[6].value),
            ag.zzb.zzal(children[7].value),
            ag.zzb.zzal(BigTextSerializer),
            ag.zzb.zzal(children[9].value),
            ag.zzb.zzal(children[10].value),
            ag.zzb.zzal(children[11].value),
            ag.zzb.zzal(children[12].value),
            ag.zzb.zzal(children[13].value),
            ag.zzb.zzal(children[14].value),
            ag.zzb.zzal(children[15].value),
            ag.zzb.zzal(children[16].value),
            ag.zzb.zzal(children[17].value),
            ag.zzb.zzal(children[18].value)
        )
    }
    
    /**
     * Reads elements in whatever order zzx returns them, until it returns -1. An index outside
     * 0..18 throws kt.zzm(index), and elements that never arrive stay null.
     */
    override fun zza(decoder: nt.zzc): TeacherLesson.Knowledge.Test.Data {
        var selects: List<Any?>? = null
        var inputs: List<Any?>? = null
        var puzzles: List<Any?>? = null
        var selectTexts: List<Any?>? = null
        var selectSounds: List<Any?>? = null
        var phrasesLinks: List<Any?>? = null
        var phraseImgLinks: List<Any?>? = null
        var listenings: List<Any?>? = null
        var bigText: TeacherLesson.Knowledge.Test.Data.BigText? = null
        var selectSoundImgs: List<Any?>? = null
        var oldTranslateTexts: List<Any?>? = null
        var oldTranslateSelects: List<Any?>? = null
        var oldSentenceImgs: List<Any?>? = null
        var oldPuzzleImgs: List<Any?>? = null
        var oldCommunications: List<Any?>? = null
        var oldCommunicationSelects: List<Any?>? = null
        var oldListeningImgs: List<Any?>? = null
        var speakingImgs: List<Any?>? = null
        var speakingImgInputs: List<Any?>? = null
        // Bit n is set once element n has been read
        var mask0 = 0
        var done = false
        val input = decoder.zzc(descriptor)
        val children = TeacherLesson.Knowledge.Test.Data.serializers
        while (!done) {
            val index = input.zzx(descriptor)
            when (index) {
                -1 -> done = true
                0 -> {
                    // The mask bit is set even when the decoded value itself is null. For index 0
                    // the bit is 1 shl 0 = 1.
                    selects = input.zzg(
                        descriptor, 0, children[0].value as kt.zzc<*>, selects
                    ) as List<Any?>?
                    mask0 = mask0 or 1
                }
                1 -> {
                    inputs = input.zzg(
                        descriptor, 1, children[1].value as kt.zzc<*>, inputs
                    ) as List<Any?>?
                    mask0 = mask0 or 2
                }
                2 -> {
                    puzzles = input.zzg(
                        descriptor, 2, children[2].value as kt.zzc<*>, puzzles
                    ) as List<Any?>?
                    mask0 = mask0 or 4
                }
                3 -> {
                    selectTexts = input.zzg(
                        descriptor, 3, children[3].value as kt.zzc<*>, selectTexts
                    ) as List<Any?>?
                    mask0 = mask0 or 8
                }
                4 -> {
                    selectSounds = input.zzg(
                        descriptor, 4, children[4].value as kt.zzc<*>, selectSounds
                    ) as List<Any?>?
                    mask0 = mask0 or 16
                }
                5 -> {
                    phrasesLinks = input.zzg(
                        descriptor, 5, children[5].value as kt.zzc<*>, phrasesLinks
                    ) as List<Any?>?
                    mask0 = mask0 or 32
                }
                6 -> {
                    phraseImgLinks = input.zzg(
                        descriptor,
                        6,
                        children[6].value as kt.zzc<*>,
                        phraseImgLinks
                    ) as List<Any?>?
                    mask0 = mask0 or 64
                }
                7 -> {
                    listenings = input.zzg(
                        descriptor, 7, children[7].value as kt.zzc<*>, listenings
                    ) as List<Any?>?
                    mask0 = mask0 or 128
                }
                8 -> {
                    // big_text is decoded with BigTextSerializer, matching zzd and zzc.
                    bigText = input.zzg(
                        descriptor, 8, BigTextSerializer, bigText
                    ) as TeacherLesson.Knowledge.Test.Data.BigText?
                    mask0 = mask0 or 256
                }
                9 -> {
                    selectSoundImgs = input.zzg(
                        descriptor,
                        9,
                        children[9].value as kt.zzc<*>,
                        selectSoundImgs
                    ) as List<Any?>?
                    mask0 = mask0 or 512
                }
                10 -> {
                    oldTranslateTexts = input.zzg(
                        descriptor,
                        10,
                        children[10].value as kt.zzc<*>,
                        oldTranslateTexts
                    ) as List<Any?>?
                    mask0 = mask0 or 1024
                }
                11 -> {
                    oldTranslateSelects = input.zzg(
                        descriptor,
                        11,
                        children[11].value as kt.zzc<*>,
                        oldTranslateSelects
                    ) as List<Any?>?
                    mask0 = mask0 or 2048
                }
                12 -> {
                    oldSentenceImgs = input.zzg(
                        descriptor,
                        12,
                        children[12].value as kt.zzc<*>,
                        oldSentenceImgs
                    ) as List<Any?>?
                    mask0 = mask0 or 4096
                }
                13 -> {
                    oldPuzzleImgs = input.zzg(
                        descriptor,
                        13,
                        children[13].value as kt.zzc<*>,
                        oldPuzzleImgs
                    ) as List<Any?>?
                    mask0 = mask0 or 8192
                }
                14 -> {
                    oldCommunications = input.zzg(
                        descriptor,
                        14,
                        children[14].value as kt.zzc<*>,
                        oldCommunications
                    ) as List<Any?>?
                    mask0 = mask0 or 16384
                }
                15 -> {
                    oldCommunicationSelects = input.zzg(
                        descriptor,
                        15,
                        children[15].value as kt.zzc<*>,
                        oldCommunicationSelects
                    ) as List<Any?>?
                    mask0 = mask0 or 32768
                }
                16 -> {
                    oldListeningImgs = input.zzg(
                        descriptor,
                        16,
                        children[16].value as kt.zzc<*>,
                        oldListeningImgs
                    ) as List<Any?>?
                    mask0 = mask0 or 65536
                }
                17 -> {
                    speakingImgs = input.zzg(
                        descriptor,
                        17,
                        children[17].value as kt.zzc<*>,
                        speakingImgs
                    ) as List<Any?>?
                    mask0 = mask0 or 131072
                }
                // Index 18 sets bit 18, so 1 shl 18 = 262144. This is the highest bit used, and
                // all 19 bits fit in one Int.
                18 -> {
                    speakingImgInputs = input.zzg(
                        descriptor,
                        18,
                        children[18].value as kt.zzc<*>,
                        speakingImgInputs
                    ) as List<Any?>?
                    mask0 = mask0 or 262144
                }
                else -> throw kt.zzm(index)
            }
        }
        // Input is closed only after zzx has returned -1, and before the object is built.
        input.zzb(descriptor)
        // Fields are assigned after construction rather than passed in. Each field keeps its value
        // only if its mask bit is set.
        val retval = TeacherLesson.Knowledge.Test.Data(0)
        // Every local starts as null, so an unset bit gives null. For example, mask0 = 5 sets bits
        // 0 and 2, which keeps selects and puzzles only.
        retval.selects = if ((mask0 and 1) == 0) null else selects
        retval.inputs = if ((mask0 and 2) == 0) null else inputs
        retval.puzzles = if ((mask0 and 4) == 0) null else puzzles
        retval.selectTexts = if ((mask0 and 8) == 0) null else selectTexts
        retval.selectSounds = if ((mask0 and 16) == 0) null else selectSounds
        retval.phrasesLinks = if ((mask0 and 32) == 0) null else phrasesLinks
        retval.phraseImgLinks = if ((mask0 and 64) == 0) null else phraseImgLinks
        retval.listenings = if ((mask0 and 128) == 0) null else listenings
        retval.bigText = if ((mask0 and 256) == 0) null else bigText
        retval.selectSoundImgs = if ((mask0 and 512) == 0) null else selectSoundImgs
        retval.oldTranslateTexts = if ((mask0 and 1024) == 0) null else oldTranslateTexts
        retval.oldTranslateSelects = if ((mask0 and 2048) == 0) null else oldTranslateSelects
        retval.oldSentenceImgs = if ((mask0 and 4096) == 0) null else oldSentenceImgs
        retval.oldPuzzleImgs = if ((mask0 and 8192) == 0) null else oldPuzzleImgs
        retval.oldCommunications = if ((mask0 and 16384) == 0) null else oldCommunications
        retval.oldCommunicationSelects = if ((mask0 and 32768) == 0) null else oldCommunicationSelects
        retval.oldListeningImgs = if ((mask0 and 65536) == 0) null else oldListeningImgs
        retval.speakingImgs = if ((mask0 and 131072) == 0) null else speakingImgs
        retval.speakingImgInputs = if ((mask0 and 262144) == 0) null else speakingImgInputs
        return retval
    }
    
    override fun zze(): mt.zzh = descriptor
    
    /**
     * Registers the 19 element names in index order; the position in this list is the index used
     * by zzd and zza. Names differ from property names: for example, oldTranslateTexts is
     * "translate_text" at index 10. Every element is registered with true.
     */
    init {
        val serialClassDesc = ot.zzbk(
            "app.EvsaTor.TeacherLesson.Knowledge.Test.Data",
            this,
            19
        )
        serialClassDesc.zzk("select", true)
        serialClassDesc.zzk("input", true)
        serialClassDesc.zzk("puzzles", true)
        serialClassDesc.zzk("select_text", true)
        serialClassDesc.zzk("select_sound", true)
        serialClassDesc.zzk("phrases_link", true)
        serialClassDesc.zzk("phrase_img_link", true)
        serialClassDesc.zzk("listening", true)
        serialClassDesc.zzk("big_text", true)
        serialClassDesc.zzk("select_sound_img", true)
        serialClassDesc.zzk("translate_text", true)
        serialClassDesc.zzk("translate_select", true)
        serialClassDesc.zzk("sentence_img", true)
        serialClassDesc.zzk("puzzles_img", true)
        serialClassDesc.zzk("communication", true)
        serialClassDesc.zzk("communication_select", true)
        serialClassDesc.zzk("listening_img", true)
        serialClassDesc.zzk("speaking_img", true)
        serialClassDesc.zzk("speaking_img_input", true)
        descriptor = serialClassDesc
    }
}
