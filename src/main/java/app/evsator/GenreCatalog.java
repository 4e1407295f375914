/*
 * Builds a fixed, ordered list of genre entries once, when the class loads. Each entry is a
 * FeedbackItem whose first and third arguments repeat the same Russian genre name and whose second
 * argument is empty. getAll returns the shared MainCatalog.instance.
 */
package app.evsator;

import java.util.List;

import core.FeedbackItem;
import app.ui.util.AbstractDecoder;

public abstract class GenreCatalog {
  /**
   * Nine entries, in display order; each one's first and third arguments must match.
   */
  public static final List<FeedbackItem> genres = AbstractDecoder
          .listOf(new FeedbackItem[]{new FeedbackItem("Мелодрама", "", "Мелодрама"),
                  new FeedbackItem("Юмор. Сатира", "", "Юмор. Сатира"),
                  new FeedbackItem("Фантастика и фэнтези", "",
                          "Фантастика и фэнтези"),
                  new FeedbackItem("Детектив", "", "Детектив"),
                  new FeedbackItem("Приключения", "", "Приключения"),
                  new FeedbackItem("Драма", "", "Драма"),
                  new FeedbackItem("Детская литература", "",
                          "Детская литература"),
                  new FeedbackItem("Триллер. Ужасы", "",
                          "Триллер. Ужасы"),
                  new FeedbackItem("История", "",
                          "История")});

  /**
   * Reads MainCatalog.instance at call time, so the result is whatever that field holds at that
   * moment.
   */
  public static final MainCatalog getAll() {
    MainCatalog current = MainCatalog.instance;
    return MainCatalog.instance;
  }
}
