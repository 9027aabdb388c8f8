/*
 * Plain holder for a word and its meaning; both fields stay null until the setters run.
 */
package com.valnolio.hindi.translate.model;

public class Word {

    String word;
    String meaning;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getMeaning() {
        return meaning;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }
}
