package app.evsator;

public final class Review2 {

    public String slug;
    public String period;
    public int sortorder;
    public boolean review;
}
