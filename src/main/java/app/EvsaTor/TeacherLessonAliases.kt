package app.EvsaTor

// Element types the TeacherLesson serializers name: "clues" entries are plain strings, and a
// phrases-link phrase is a Review (PhrasesLinkPhraseSerializer).
typealias LinkWord = String
typealias OptionClue = String
typealias ContentObjectHelper = String
typealias PhrasesLinkPhrase = Review
typealias OldCommunicationMessage = Right
typealias OldCommunicationSelectMessage = Profile
