package dk.alririo.bmp.bicore.httpclient;

/**
 * A failed HTTP exchange: the server's message and, when an answer came, its status code.
 */
public class HTTPException extends Exception {

    private int errorCode;

    public HTTPException(String message) {
        super(message);
    }

    public HTTPException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Names the status code when there was an answer, e.g. "... (HTTP 401)".
     */
    @Override
    public String toString() {
        return errorCode == 0 ? super.toString() : super.toString() + " (HTTP " + errorCode + ")";
    }
}
