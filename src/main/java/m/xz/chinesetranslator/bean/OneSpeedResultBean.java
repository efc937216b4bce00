/*
 * Mirrors the recognition response that SpeechDialog decodes with Gson. It is an outer object with
 * a single Response, which holds the recognized text in Result along with a request id, word
 * count, word list and audio duration.
 */
package m.xz.chinesetranslator.bean;

public class OneSpeedResultBean {

    /**
     * With Gson's default naming, fields are matched to JSON keys by exact name, capitals
     * included. Renaming a field would leave it null or 0 after parsing.
     */
    private ResponseBean Response;

    public ResponseBean getResponse() {
        return Response;
    }

    public void setResponse(ResponseBean Response) {
        this.Response = Response;
    }

    public static class ResponseBean {

        private String RequestId;
        private String Result;
        private int WordSize;
        /**
         * Typed as Object, so Gson fills it with a generic structure (for example a list of maps)
         * or leaves it null when the key is absent.
         */
        private Object WordList;
        private int AudioDuration;

        public String getRequestId() {
            return RequestId;
        }

        public String getResult() {
            return Result;
        }

        public int getWordSize() {
            return WordSize;
        }

        public Object getWordList() {
            return WordList;
        }

        public int getAudioDuration() {
            return AudioDuration;
        }

        public void setRequestId(String RequestId) {
            this.RequestId = RequestId;
        }

        public void setResult(String Result) {
            this.Result = Result;
        }

        public void setWordSize(int WordSize) {
            this.WordSize = WordSize;
        }

        public void setWordList(Object WordList) {
            this.WordList = WordList;
        }

        public void setAudioDuration(int AudioDuration) {
            this.AudioDuration = AudioDuration;
        }
    }
}
