package main.java.search;

import java.awt.FlowLayout;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The search bar: a field for the term, the "Match case" and "Whole word" options, previous and
 * next buttons and a close button. It edits its SearchModel.
 */
public class SearchPane extends JPanel
{
    private SearchModel model = new SearchModel();
    private JTextField field = new JTextField(15);

    public SearchPane()
    {
        super(new FlowLayout(FlowLayout.LEFT));
        JCheckBox matchCase = new JCheckBox("Match case");
        JCheckBox wholeWord = new JCheckBox("Whole word");
        JButton previous = new JButton("<");
        JButton next = new JButton(">");
        JButton close = new JButton("x");
        previous.setToolTipText("Previous");
        next.setToolTipText("Next");
        close.setToolTipText("Close");

        field.getDocument().addDocumentListener(new DocumentListener()
        {
            public void insertUpdate(DocumentEvent e)
            {
                model.setQuery(field.getText());
            }

            public void removeUpdate(DocumentEvent e)
            {
                model.setQuery(field.getText());
            }

            public void changedUpdate(DocumentEvent e)
            {
            }
        });
        // Enter in the field goes to the next match
        field.addActionListener(e -> model.next());
        matchCase.addActionListener(e -> model.setCaseSensitive(matchCase.isSelected()));
        wholeWord.addActionListener(e -> model.setWord(wholeWord.isSelected()));
        previous.addActionListener(e -> model.previous());
        next.addActionListener(e -> model.next());
        close.addActionListener(e -> endSearch());

        add(field);
        add(matchCase);
        add(wholeWord);
        add(previous);
        add(next);
        add(close);
    }

    public SearchModel getModel()
    {
        return model;
    }

    /**
     * Shows the bar and puts the caret in the search field
     */
    public void startSearch()
    {
        setVisible(true);
        field.requestFocusInWindow();
    }

    /**
     * Hides the bar and resets the model, which clears the highlights; the field is emptied to
     * match the model's cleared term
     */
    public void endSearch()
    {
        setVisible(false);
        field.setText("");
        model.reset();
    }

    /**
     * Hands the results of a search to the model
     */
    public void setResults(ArrayList<SearchResult> results)
    {
        model.setResults(results);
    }
}
