package dk.alririo.bmp.bicore.log;

import android.util.Log;

import dk.alririo.bmp.bicore.BmpConstants;

/**
 * Class for handling exceptions and other logs
 * 
 */
public class LogsHandler {

	/**
	 * Method to log exceptions only
	 * @param e Throwable object
	 */
	public static void logException(Throwable e) {
		logException(e, false);
	}

	/**
	 * Method to log exceptions only
	 * @param e Throwable object
	 * @param silent boolean
	 */
	public static void logException(Throwable e, boolean silent) {
		// The stack trace is printed in every mode; the silent flag has no effect on the output.
		e.printStackTrace();

		if (BmpConstants.DEBUG_MODE) {
			return;
		}
	}

	/**
	 * Method to log exceptions only
	 * @param e Exception object
	 * @param sendReport boolean boolean indicating if an error report will be send to the server
	 */
	public static void logException(Exception e, boolean sendReport) {
		e.printStackTrace();

		// Both branches end the method, so sendReport does not change what this method does.
		if (BmpConstants.DEBUG_MODE || !sendReport) {
			return;
		}
	}

	/**
	 * Method to log log information only
	 * @param s String message to log
	 */
	public static void logErrorMessage(String s) {
		Log.e("BMP", s);
	}

	/**
	 * Method to log information and a message
	 * @param TAG String name of the class
	 * @param message String needed logs
	 */
	public static void logErrorMessage(String TAG, String message) {
		Log.e(TAG, message);
	}

	/**
	 * Analog to the above method, now accepting a boolean if the error is severe and a 
	 * report is needed
	 * @param TAG String
	 * @param message String
	 * @param sendReport boolean
	 */
	public static void logErrorMessage(String TAG, String message, boolean sendReport) {
		logErrorMessage(TAG, message);
		// With or without a report request, the method only writes the error log line.
		if(BmpConstants.DEBUG_MODE || !sendReport) {
			return;
		}
	}

	/**
	 * Output debug message with value in the LogCat
	 * @param TAG String the tag of the log
	 * @param message String message
	 * @param value Integer the value appended to the log message
	 */
	public static void logValue(String TAG, String message, int value) {
		// Written at error level even though it reads like a debug value, so it always shows in
		// LogCat.
		Log.e(TAG, message + ": " + value);
	}

	/**
	 * Method which logs a message to the LogCat only in DEBUG_MODE
	 * @param TAG String
	 * @param message String
	 */
	public static void logDevMessage(String TAG, String message) {
		if (BmpConstants.DEBUG_MODE) {
			// Verbose output appears only when DEBUG_MODE is on; otherwise the message is dropped.
			Log.v(TAG, message);
		}
	}
}
