/*
 * Holds the settings for word cloud text processing: the upper and lower Luhn cut values, the
 * stemmer type and the path of a stopwords file. It is a plain mutable holder with no validation,
 * so the values stay 0 or null until they are set.
 */
package simpletree.mesh.util;

import simpletree.textprocessing.processing.stemmer.StemmerFactory;

public class WordCloudSettings {
    private int upperLuhnCut;
    private int lowerLuhnCut;
    private StemmerFactory.StemmerType stemmer;
    private String stopwordsFile;

    public int getUpperLuhnCut() {
        return upperLuhnCut;
    }

    public void setUpperLuhnCut(int upperLuhnCut) {
        this.upperLuhnCut = upperLuhnCut;
    }

    public int getLowerLuhnCut() {
        return lowerLuhnCut;
    }

    public void setLowerLuhnCut(int lowerLuhnCut) {
        this.lowerLuhnCut = lowerLuhnCut;
    }

    public StemmerFactory.StemmerType getStemmer() {
        return stemmer;
    }

    public void setStemmer(StemmerFactory.StemmerType stemmer) {
        this.stemmer = stemmer;
    }

    public String getStopwordsFile() {
        return stopwordsFile;
    }

    public void setStopwordsFile(String stopwordsFile) {
        this.stopwordsFile = stopwordsFile;
    }
    
}
