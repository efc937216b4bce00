package m.xz.chinesetranslator.extend;

/**
 * Callbacks of MyQCloudOneSentenceRecognizer, all on the main thread.
 */
public interface MyQCloudOneSentenceRecognizerListener {

    void didStartRecord();

    void didStopRecord();

    /**
     * json is the API's raw answer, or null with the exception when the request failed.
     */
    void recognizeResult(MyQCloudOneSentenceRecognizer recognizer, String json, Exception error);
}
