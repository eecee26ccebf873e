/*
 * Holds one category's name, display title and ordered phrase list. The copy constructor gives the
 * copy its own list, so phrases added later to either object don't appear in the other.
 */
package com.zalvizo.talkRomanianFree.phrases;

import java.util.ArrayList;
import java.util.List;

public class Category {

    private String name;
    private String title;
    private List<Phrase> phrases;

    /**
     * Default Constructor
     */
    public Category() {
        this.phrases = new ArrayList<Phrase>();
    }

    /**
     * Copy Constructor
     *
     * @param oCategory
     */
    public Category(Category oCategory) {
        this.name = oCategory.name;
        this.title = oCategory.title;
        // The new list holds the same Phrase references as the source.
        this.phrases = new ArrayList<Phrase>(oCategory.phrases);
    }

    public void addPhrase(Phrase phrase) {
        this.phrases.add(phrase);
    }

    public List<Phrase> getPhrases() {
        // Returns the live list, so additions by callers change this category.
        return this.phrases;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
