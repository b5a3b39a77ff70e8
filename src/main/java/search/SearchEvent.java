package main.java.search;

/**
 * Tells the observers of a SearchModel what changed: "query", "case", "word", "reset" or
 * "current-result"
 */
public class SearchEvent
{
    private String type;

    public SearchEvent(String type)
    {
        this.type = type;
    }

    public String getType()
    {
        return type;
    }
}
