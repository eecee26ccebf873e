/*
 * Holds one phrasebook entry as three mutable strings. They are filled through setters after the
 * no-argument constructor, or copied field by field from another Phrase.
 */
package com.zalvizo.talkRomanianFree.phrases;

/**
 * File name is the asset path of the wav; label is the button text; phrase is the foreign text.
 */
public class Phrase {

    private String fileName;
    private String label;
    private String phrase;

    /**
     * Default Constructor
     */
    public Phrase() {
    }

    /**
     * Copy Constructor
     *
     * @param oPhrase
     */
    public Phrase(Phrase oPhrase) {
        // Strings are immutable, so sharing the references gives an independent copy; a null
        // oPhrase throws NullPointerException.
        this.fileName = oPhrase.fileName;
        this.label = oPhrase.label;
        this.phrase = oPhrase.phrase;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPhrase() {
        return this.phrase;
    }

    public void setPhrase(String phrase) {
        this.phrase = phrase;
    }

}
