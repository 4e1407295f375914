package app.evsator;

import java.util.List;

import core.FeedbackItem;
import kotlin.collections.CollectionsKt;

/**
 * The lesson categories LessonCatalog filters by: key, English title, Russian title (shown). The keys are the
 * ones LessonCatalog asks for; the titles are written here after GrammarTopics' where the topic is the same
 * (the tree holds no other source for them).
 */
public abstract class TopicCatalog {
  public static final List<FeedbackItem> topics = CollectionsKt.listOf(new FeedbackItem[]{
          new FeedbackItem("pronunciation", "Pronunciation", "Произношение"),
          new FeedbackItem("business-english", "Business English", "Деловой английский"),
          new FeedbackItem("verb_tenses", "Verb tenses", "Времена глаголов"),
          new FeedbackItem("basics", "Basics", "Основы"),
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
          new FeedbackItem("questions_reported_speech", "Questions and reported speech", "Вопросы и косвенная речь"),
          new FeedbackItem("conditionals", "Conditionals", "Условные предложения"),
          new FeedbackItem("mistakes", "Mistakes", "Ошибки"),
          new FeedbackItem("the-use-of-english-language", "The use of English", "Употребление английского"),
          new FeedbackItem("expressions", "Expressions", "Выражения"),
          new FeedbackItem("interjections-particles", "Interjections and particles", "Междометия и частицы"),
          new FeedbackItem("sequence-tenses", "Sequence of tenses", "Согласование времен")});
}
