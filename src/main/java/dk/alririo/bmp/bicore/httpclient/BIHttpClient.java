/*
 * Single shared client that sends GET and POST requests through the inherited OkHttp client,
 * either blocking or queued. Every getInstance call either initialises the one instance or
 * reconfigures it for the requested security mode, so all callers share one client, cookie jar and
 * header map. Blocking methods build a Request and pass it to prepareAndRunRequest, which adds the
 * stored headers, executes it and returns the body as a String or byte[] or throws HTTPException.
 * Queued overloads go through enqueue and report to an AsyncHttpResponseHandler; string posts use
 * JSON or form encoding depending on the configured server version.
 */
package dk.alririo.bmp.bicore.httpclient;

import android.content.Context;
import android.support.annotation.NonNull;

import dk.alririo.bmp.bicore.BmpConstants;
import dk.alririo.bmp.bicore.config.BMPServerVersion;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class BIHttpClient extends AbstractBIHtttpClient {


    /**
     * Chooses whether prepareAndRunRequest reads the body as text or as bytes.
     */
    public enum ResponseType {STRING, BYTE_ARRAY}


    /**
     * Created on the first getInstance call and shared by all later callers.
     */
    private static BIHttpClient mInstance;

    private BIHttpClient() {

    }

    /**
     * Example: a first call with true runs init with the application's certificate; a later call
     * with false runs reconfigure, which falls back to a plain client if the mode changes and
     * clears the headers, so the flag of the latest call applies to every user.
     */
    public static BIHttpClient getInstance(Context context, boolean includeBmpSecurity) {
        if (mInstance == null) {
            mInstance = new BIHttpClient();
            mInstance.init(context, includeBmpSecurity);
        } else {
            mInstance.reconfigure(context, includeBmpSecurity);
        }
        return mInstance;
    }

    /**
     * Servers of version 2.0 and 2.3.6 get a JSON content type, any other version form-urlencoded;
     * the text itself is sent unchanged either way.
     */
    public String post(String servicePath, String toPost) throws HTTPException{
        String encoding;
        if (BmpConstants.BMP_SERVER_VERSION == BMPServerVersion.BMP_SERVER_V_2_0 || BmpConstants.BMP_SERVER_VERSION == BMPServerVersion.BMP_SERVER_V_2_3_6) {
            encoding = "application/json;charset=UTF-8";
        }
        else
            encoding = "application/x-www-form-urlencoded;charset=UTF-8";

        Request.Builder requestBuilder = new Request.Builder()
                .url(servicePath)
                .post(RequestBody.create(MediaType.parse(encoding), toPost));

        return (String) prepareAndRunRequest(requestBuilder, ResponseType.STRING);
    }


    /**
     * Sends the bytes as a multipart form with a single part named "file" carrying the given file
     * name and MIME type.
     */
    public String post(String servicePath, byte[] bytes, String filename, String mimeType) throws HTTPException {


        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", filename,RequestBody.create(MediaType.parse(mimeType), bytes)
                )
                .build();

        System.out.println("filename: "+filename+" minetype "+mimeType+" content "+ Arrays.toString(bytes));

        Request.Builder requestBuilder = new Request.Builder()
                .url(servicePath)
                .post(requestBody);

        return (String) prepareAndRunRequest(requestBuilder, ResponseType.STRING);
    }

    /**
     * Same multipart form as the byte overload, with the part content read from the file.
     */
    public String post(String servicePath, File file, String filename, String mimeType) throws HTTPException {


        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", filename,RequestBody.create(MediaType.parse(mimeType), file)
                )
                .build();

        System.out.println("filename: "+filename+" minetype "+mimeType+" content "+ file);

        Request.Builder requestBuilder = new Request.Builder()
                .url(servicePath)
                .post(requestBody);

        return (String) prepareAndRunRequest(requestBuilder, ResponseType.STRING);
    }

    public String get(String servicePath) throws HTTPException{
        Request.Builder requestBuilder = new Request.Builder()
                .url(servicePath);

        return (String) prepareAndRunRequest(requestBuilder, ResponseType.STRING);
    }

    /**
     * Same as get but returns the raw body bytes, e.g. for binary downloads.
     */
    public byte[] getData(String servicePath) throws HTTPException{
        Request.Builder requestBuilder = new Request.Builder()
                .url(servicePath);

        return (byte[]) prepareAndRunRequest(requestBuilder, ResponseType.BYTE_ARRAY);
    }

    /**
     * Stored headers are applied before the request is built, then a null client is rejected; a
     * non-2xx status becomes an HTTPException with the status message and code, and an IOException
     * one with its message only.
     */
    @NonNull
    public Object prepareAndRunRequest(Request.Builder requestBuilder, ResponseType responseType) throws HTTPException {
        loadRequestHeaders(requestBuilder);
        Request request = requestBuilder.build();
        Response response = null;
        if (mHttpClient == null)
            throw new HTTPException("HTTP client could not be set up");
        try {
            response = mHttpClient
                    .newCall(request)
                    .execute();
            if (!response.isSuccessful())
                throw new HTTPException(response.message(), response.code());

            // The whole body is read here, before the finally block closes it, so the returned
            // value stays usable.
            switch (responseType) {
                case BYTE_ARRAY:
                    return response.body().bytes();
                default:
                     return response.body().string();
            }

        } catch (IOException e) {
            throw new HTTPException(e.getMessage());
        } finally {
            // Runs for error statuses as well, since the response is non-null once execute has
            // returned.
            if(response!=null)
                response.body().close();
        }
    }


    /**
     * Non-static inner class that joins the library callback with AsyncHttpResponseHandler;
     * prepareAndRunRequest uses it as an anonymous adapter.
     */
    public abstract class Callback extends AsyncHttpResponseHandler implements okhttp3.Callback {
        @Override
        public abstract void onFailure(Call call, IOException e);

        @Override
        public abstract void onResponse(Call call, Response response) throws IOException;
    }


    /**
     * With no body the builder keeps its default method, which is GET.
     */
    public void post(String servicePath, AsyncHttpResponseHandler callback) throws HTTPException {
        post(servicePath, null, callback);
    }

    /**
     * Encoding is chosen as in the blocking string post; the body is only attached when toPost is
     * non-null.
     */
    public void post(String servicePath, String toPost, AsyncHttpResponseHandler callback) throws HTTPException {
        String encoding;
        if (BmpConstants.BMP_SERVER_VERSION == BMPServerVersion.BMP_SERVER_V_2_0 || BmpConstants.BMP_SERVER_VERSION == BMPServerVersion.BMP_SERVER_V_2_3_6) {
            encoding ="application/json;charset=UTF-8";
        } else
            encoding = "application/x-www-form-urlencoded;charset=UTF-8";

        Request.Builder requestBuilder = new Request.Builder()
                .url(servicePath);

        if (toPost != null) {
            requestBuilder.post(RequestBody.create(MediaType.parse(encoding), toPost));
        }


        prepareAndRunRequest(callback, requestBuilder);
    }


    /**
     * Queued form of the multipart byte upload, with the same single "file" part.
     */
    public void post(String servicePath, byte[] bytes, String filename, String mimeType, AsyncHttpResponseHandler callback) throws HTTPException{


            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("file", filename,RequestBody.create(MediaType.parse(mimeType), bytes)
                    )
                    .build();

            System.out.println("filename: "+filename+" minetype "+mimeType+" content "+ Arrays.toString(bytes));

            Request.Builder requestBuilder = new Request.Builder()
                    .url(servicePath)
                    .post(requestBody);

            prepareAndRunRequest(callback, requestBuilder);
    }

    /**
     * Queued form of the multipart file upload.
     */
    public void post(String servicePath, File file, String filename, String mimeType, AsyncHttpResponseHandler callback) throws HTTPException{


        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", filename,RequestBody.create(MediaType.parse(mimeType), file)
                )
                .build();

        System.out.println("filename: "+filename+" minetype "+mimeType+" content "+ file);

        Request.Builder requestBuilder = new Request.Builder()
                .url(servicePath)
                .post(requestBody);

        prepareAndRunRequest(callback, requestBuilder);
    }

    public void get(String servicePath, AsyncHttpResponseHandler callback) throws HTTPException{
        Request.Builder requestBuilder = new Request.Builder()
                .url(servicePath);
        prepareAndRunRequest(callback,requestBuilder);
    }

    /**
     * Headers are copied when the call is queued, so later header changes do not affect it; the
     * callbacks run on OkHttp's worker threads, and network failures reach the one-argument
     * onFailure, which is empty by default.
     */
    public void prepareAndRunRequest(AsyncHttpResponseHandler callback, Request.Builder requestBuilder) throws HTTPException {
        try {
        loadRequestHeaders(requestBuilder);
        Request request = requestBuilder.build();
            mHttpClient
                    .newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    callback.onFailure(e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // The status message is the fallback text if the body cannot be read.
                    String bodyMessage = response.message();
                    boolean error = false;
                    try {
                        bodyMessage = response.body().string();
                    } catch (IOException e) {
                        error = true;
                    }

                    // When the body is a JSON object with an "error" field, that field becomes the
                    // message; any exception here keeps the earlier text.
                    try {
                        bodyMessage = new JSONObject(response.body().string()).getString("error");
                    } catch (Exception e) {
                    }

                    // Failures get an HTTPException with the chosen text and status code; success
                    // gets the code and body text.
                    if (error || !response.isSuccessful()) {
                        callback.onFailure(new HTTPException(bodyMessage, response.code()));
                    } else {
                        callback.onSuccess(response.code(), bodyMessage);
                    }
                }
            });
        } catch (Exception e) {
        e.printStackTrace();
        throw new HTTPException(e.getMessage());
    }
    }

}
