/*
 * Plain data holder for an OCR response: a direction, a log id, a result count and a list of
 * recognized lines, with each line a WordsResultBean carrying one string.
 */
package m.xz.chinesetranslator.bean;

import java.util.List;

public class OcrResultBean {

    private int direction;
    private long log_id;
    /**
     * Stored on its own; nothing in this class keeps it equal to the size of words_result.
     */
    private int words_result_num;
    /**
     * Stays null until setWords_result is called, so callers must check it before iterating.
     */
    private List<WordsResultBean> words_result;

    public int getDirection() {
        return direction;
    }

    public long getLog_id() {
        return log_id;
    }

    public List<WordsResultBean> getWords_result() {
        return words_result;
    }

    public int getWords_result_num() {
        return words_result_num;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setLog_id(long log_id) {
        this.log_id = log_id;
    }

    public void setWords_result(List<WordsResultBean> words_result) {
        this.words_result = words_result;
    }

    public void setWords_result_num(int words_result_num) {
        this.words_result_num = words_result_num;
    }

    public static class WordsResultBean {

        private String words;

        public String getWords() {
            return words;
        }

        public void setWords(String words) {
            this.words = words;
        }
    }
}
