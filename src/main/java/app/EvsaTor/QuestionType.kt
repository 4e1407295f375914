package app.EvsaTor

/**
 * The kind of a test question (TeacherLesson.Knowledge.Test.Data.QuestionType); Test.Data lists
 * its questions in this order.
 */
enum class QuestionType {
    SELECT,
    INPUT,
    PUZZLE,
    LISTENING,
    PHRASES_LINK,
    SELECT_TEXT,
    PHRASES_IMG_LINK,
    BIG_TEXT_TRANSLATE_SELECT,
    BIG_TEXT_TRANSLATE_TEXT,
    BIG_TEXT_LISTENING_TEXT,
    BIG_TEXT_LISTENING,
    SELECT_SOUND,
    SELECT_SOUND_IMG,
    OLD_TRANSLATE_TEXT,
    OLD_TRANSLATE_SELECT,
    OLD_SENTENCE_IMG,
    OLD_PUZZLE_IMG,
    OLD_COMMUNICATION,
    OLD_COMMUNICATION_SELECT,
    OLD_LISTENING_IMG,
    KIDS_SPEAKING_IMG,
    KIDS_SPEAKING_IMG_INPUT
}
