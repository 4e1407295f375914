package app.evsator;

import java.util.List;

import core.FeedbackItem;
import kotlin.collections.CollectionsKt;
import localization.Strings;

/**
 * The lesson categories LessonCatalog filters by: key, English title, Russian title (shown). The keys are the
 * ones LessonCatalog asks for. Where GrammarTopics holds the same topic, its titles are used; for the other
 * topics the tree holds no title, so the shown title is the localized text under the topic's key (as
 * VideoPuzzleCatalog does for its categories) and the English title is left empty (as in GenreCatalog).
 */
public abstract class TopicCatalog {
  public static final List<FeedbackItem> topics = CollectionsKt.listOf(new FeedbackItem[]{
          new FeedbackItem("pronunciation", "", Strings.localized("pronunciation")),
          new FeedbackItem("business-english", "", Strings.localized("business-english")),
          new FeedbackItem("verb_tenses", "Verb tenses", "Времена глаголов"),
          new FeedbackItem("basics", "", Strings.localized("basics")),
          new FeedbackItem("nouns", "Nouns", "Существительные"),
          new FeedbackItem("articles", "Articles", "Артикли"),
          new FeedbackItem("pronouns", "Pronouns", "Местоимения"),
          new FeedbackItem("numerals", "Numerals", "Числительные"),
          new FeedbackItem("adjectives", "Adjectives", "Прилагательные"),
          new FeedbackItem("adverbs", "Adverbs", "Наречия"),
          new FeedbackItem("prepositions", "Prepositions", "Предлоги"),
          new FeedbackItem("conjunctions", "Conjunctions", "Союзы"),
          new FeedbackItem("verbs", "Verbs", "Глаголы"),
          new FeedbackItem("modal_verbs", "Modal verbs", "Модальные глаголы"),
          new FeedbackItem("sentence_structure", "Sentence structure", "Структура предложения"),
          new FeedbackItem("questions_reported_speech", "", Strings.localized("questions_reported_speech")),
          new FeedbackItem("conditionals", "Conditionals", "Условные предложения"),
          new FeedbackItem("mistakes", "", Strings.localized("mistakes")),
          new FeedbackItem("the-use-of-english-language", "", Strings.localized("the-use-of-english-language")),
          new FeedbackItem("expressions", "", Strings.localized("expressions")),
          new FeedbackItem("interjections-particles", "", Strings.localized("interjections-particles")),
          new FeedbackItem("sequence-tenses", "Sequence of tenses", "Согласование времен")});
}
