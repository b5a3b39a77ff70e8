/*
 * Checks SearchModel by recording the type of each SearchEvent its observer receives, then
 * asserting both the current match and the exact event order. JUnit builds a new instance for each
 * test, so every test starts with a fresh model, an empty event list and three results.
 */
package main.java.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SearchModelTest
{
    private final SearchModel model = new SearchModel();
    private final List<String> events = new ArrayList<>();
    private final ArrayList<SearchResult> results = new ArrayList<>();

    public SearchModelTest()
    {
        // The cast expects every notification argument to be a SearchEvent; any other argument
        // fails the test with a ClassCastException.
        model.addObserver((o, arg) -> events.add(((SearchEvent) arg).getType()));
        for(int i = 0; i < 3; i++)
        {
            // Each result is a distinct object, so assertSame can tell which one is current.
            results.add(new SearchResult(i, i + 1, "row"));
        }
    }

    @Test
    public void nextAndPreviousMoveTheCurrentMatchRound()
    {
        model.setQuery("x");
        model.setResults(results);
        assertSame(results.get(0), model.getCurrentMatch());
        // From index 0, previous wraps to the last result at index 2; the two next calls then go
        // from 2 to 0 and from 0 to 1.
        model.previous();
        assertSame(results.get(2), model.getCurrentMatch());
        model.next();
        model.next();
        assertSame(results.get(1), model.getCurrentMatch());
        assertFalse(results.get(0).isCurrent() || results.get(2).isCurrent());
        assertTrue(results.get(1).isCurrent());
        // Four current-result events: one from setResults selecting the first result, then one for
        // each of the three moves.
        assertEquals(List.of("query", "current-result", "current-result", "current-result",
                             "current-result"), events);
    }

    @Test
    public void noResultsGiveNoCurrentMatch()
    {
        model.setResults(new ArrayList<>());
        model.next();
        model.previous();
        assertNull(model.getCurrentMatch());
        // An empty list makes setResults, next and previous fire no event at all.
        assertEquals(List.of(), events);
    }

    @Test
    public void aNewOptionOrAResetDropsTheResults()
    {
        model.setQuery("x");
        model.setResults(results);
        model.setWord(true);
        assertNull(model.getCurrentMatch());
        model.setResults(results);
        model.setCaseSensitive(true);
        assertNull(model.getCurrentMatch());
        model.setResults(results);
        model.reset();
        assertNull(model.getCurrentMatch());
        assertEquals("", model.getQuery());
        // After reset there are no results to step through, so no event follows "reset".
        model.next();
        assertEquals(List.of("query", "current-result", "word", "current-result", "case",
                             "current-result", "reset"), events);
    }
}
