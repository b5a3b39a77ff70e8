package main.java.search;

/**
 * One match of a search: the start and end of the matched text in a row, and the object (the tree
 * node) whose text holds it
 */
public class SearchResult
{
    private int start;
    private int end;
    private Object obj;

    // Set by SearchModel on the one result that is the current match
    private boolean current;

    /**
     * @param start The index of the first matched character
     * @param end   The index after the last matched character
     * @param obj   The object whose text holds the match
     */
    public SearchResult(int start, int end, Object obj)
    {
        this.start = start;
        this.end = end;
        this.obj = obj;
    }

    public int getStart()
    {
        return start;
    }

    public int getEnd()
    {
        return end;
    }

    public Object getObj()
    {
        return obj;
    }

    public boolean isCurrent()
    {
        return current;
    }

    void setCurrent(boolean current)
    {
        this.current = current;
    }
}
