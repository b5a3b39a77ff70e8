package main.java.search;

import java.util.ArrayList;
import java.util.Observable;

/**
 * Holds the search term, its options, the results and the current match. Every change notifies
 * the observers with a SearchEvent.
 */
public class SearchModel extends Observable
{
    private String query = "";
    private boolean caseSensitive;
    private boolean word;
    private ArrayList<SearchResult> results = new ArrayList<>();

    // Index of the current match in results, -1 when there is none
    private int current = -1;

    public String getQuery()
    {
        return query;
    }

    public boolean isCaseSensitive()
    {
        return caseSensitive;
    }

    public boolean isWord()
    {
        return word;
    }

    /**
     * Sets a new term, which drops the old results
     */
    public void setQuery(String query)
    {
        this.query = query;
        changed("query");
    }

    /**
     * Sets whether the search is case sensitive, which drops the old results
     */
    public void setCaseSensitive(boolean caseSensitive)
    {
        this.caseSensitive = caseSensitive;
        changed("case");
    }

    /**
     * Sets whether matches must be whole words, which drops the old results
     */
    public void setWord(boolean word)
    {
        this.word = word;
        changed("word");
    }

    /**
     * Takes the results of a search. The first one, if any, becomes the current match.
     */
    public void setResults(ArrayList<SearchResult> results)
    {
        this.results = results;
        current = -1;
        if(!results.isEmpty())
        {
            moveCurrent(0);
        }
    }

    /**
     * @return The current match, or null when there is none
     */
    public SearchResult getCurrentMatch()
    {
        return current < 0 ? null : results.get(current);
    }

    /**
     * Makes the next result current, going round to the first after the last
     */
    public void next()
    {
        if(!results.isEmpty())
        {
            moveCurrent((current + 1) % results.size());
        }
    }

    /**
     * Makes the previous result current, going round to the last before the first
     */
    public void previous()
    {
        if(!results.isEmpty())
        {
            moveCurrent((current - 1 + results.size()) % results.size());
        }
    }

    /**
     * Clears the term, the results and the current match
     */
    public void reset()
    {
        query = "";
        changed("reset");
    }

    private void moveCurrent(int index)
    {
        if(current >= 0)
        {
            results.get(current).setCurrent(false);
        }
        current = index;
        results.get(current).setCurrent(true);
        fire("current-result");
    }

    private void changed(String type)
    {
        results = new ArrayList<>();
        current = -1;
        fire(type);
    }

    private void fire(String type)
    {
        setChanged();
        notifyObservers(new SearchEvent(type));
    }
}
