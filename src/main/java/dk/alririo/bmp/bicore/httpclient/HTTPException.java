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

    @Override
    public String toString() {
        return super.toString() + " (HTTP " + errorCode + ")";
    }
}
