package app.evsator;

import java.util.List;

import core.FeedbackItem;
import kotlin.collections.CollectionsKt;

/**
 * The lesson categories LessonCatalog filters by: key, English title, Russian title (shown). The keys are the
 * ones LessonCatalog asks for. Where GrammarTopics holds the same topic, its titles are used; for the other
 * topics the tree holds no title, so the shown title is the topic's key itself (a string key, not a made-up
 * title) and the English title is left empty (as in GenreCatalog).
 */
public abstract class TopicCatalog {
  public static final List<FeedbackItem> topics = CollectionsKt.listOf(new FeedbackItem[]{
          new FeedbackItem("pronunciation", "", "pronunciation"),
          new FeedbackItem("business-english", "", "business-english"),
          new FeedbackItem("verb_tenses", "Verb tenses", "Времена глаголов"),
          new FeedbackItem("basics", "", "basics"),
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
          new FeedbackItem("questions_reported_speech", "", "questions_reported_speech"),
          new FeedbackItem("conditionals", "Conditionals", "Условные предложения"),
          new FeedbackItem("mistakes", "", "mistakes"),
          new FeedbackItem("the-use-of-english-language", "", "the-use-of-english-language"),
          new FeedbackItem("expressions", "", "expressions"),
          new FeedbackItem("interjections-particles", "", "interjections-particles"),
          new FeedbackItem("sequence-tenses", "Sequence of tenses", "Согласование времен")});
}
