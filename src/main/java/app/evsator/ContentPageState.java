/*
 * Mutable screen state: a loaded flag plus primary and secondary entries.
 */
package app.evsator;

public final class ContentPageState {

   public boolean isLoaded;
   public SourceWordEntry primaryPage;
   public SourceWordEntry secondaryPage;

}
