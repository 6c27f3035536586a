/*
 * Each acceptOperation overload pairs an int operation code with a different payload: nothing,
 * ints, strings, a Bundle, parcelables, a fragment or a BIActionTaker. registerActionTaker and
 * unregisterActionTaker add and remove those delegates, and isInBackground lets callers ask the
 * implementer's state.
 */
package dk.alririo.bmp.bicore;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

/**
 * Receiver of the operation codes that fragments and helpers send to their activity.
 */
public interface BIController {

    void acceptOperation(int operation);

    /**
     * A call with exactly one int after the code resolves to this overload, not the varargs one,
     * because Java prefers the fixed-arity match.
     */
    void acceptOperation(int operation, int value);

    void acceptOperation(int operation, int... messages);

    void acceptOperation(int operation, String... params);

    void acceptOperation(int operation, Bundle infoBundle);

    void acceptOperation(int operation, BIActionTaker delegate);

    void acceptOperation(int operation, Fragment fragmentReference);

    void acceptOperation(int operation, Parcelable parcelable);

    void acceptOperation(int operation, Parcelable... parcelables);

    void acceptOperation(int operation, Parcelable parcelable, String key);

    void acceptOperation(int operation, ArrayList<Parcelable> parcelableList);

    void acceptOperation(int operation, ArrayList<Parcelable> parcelableList, String key);

    void acceptOperationWithLongParams(int operation, long... params);

    void registerActionTaker(BIActionTaker outputDelegate);

    void unregisterActionTaker(BIActionTaker outputDelegate);

    boolean isInBackground();
}
