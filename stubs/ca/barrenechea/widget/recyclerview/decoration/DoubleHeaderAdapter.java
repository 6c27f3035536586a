/*
 * Stand-in for the double-header decoration library's adapter side: rows with the same header id
 * form a group under one header, and rows with the same sub-header id a sub-group under one
 * sub-header.
 */
package ca.barrenechea.widget.recyclerview.decoration;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public interface DoubleHeaderAdapter<H extends RecyclerView.ViewHolder, S extends RecyclerView.ViewHolder> {

    long getHeaderId(int position);

    long getSubHeaderId(int position);

    H onCreateHeaderHolder(ViewGroup parent);

    S onCreateSubHeaderHolder(ViewGroup parent);

    void onBindHeaderHolder(H holder, int position);

    void onBindSubHeaderHolder(S holder, int position);
}
