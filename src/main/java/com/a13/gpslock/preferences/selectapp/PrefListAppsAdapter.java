/*
 * A RecyclerView adapter that shows each PrefAppListItem as one TextView row with its icon on the
 * left and its name, and reports taps by adapter position to a PrefAppListListener. It keeps the
 * list reference it was given, so the owner can add items to that list and call
 * notifyDataSetChanged to show them.
 */
package com.a13.gpslock.preferences.selectapp;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.a13.gpslock.R;

import java.util.List;

public class PrefListAppsAdapter extends RecyclerView.Adapter<PrefListAppsAdapter.PrefAppItemHolder> {

    private List<PrefAppListItem> mAppItems;
    private PrefAppListListener mListener;

    interface PrefAppListListener {
        void onClick(int position);
    }

    PrefListAppsAdapter(List<PrefAppListItem> appItems, PrefAppListListener listener) {
        mAppItems = appItems;
        mListener = listener;
    }

    @NonNull
    @Override
    public PrefAppItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // The root of R.layout.pref_app_item must be a TextView, or this cast throws.
        TextView textView = (TextView) layoutInflater.inflate(R.layout.pref_app_item, parent, false);
        final PrefAppItemHolder prefAppItemHolder = new PrefAppItemHolder(textView);

        // The click listener is set once per holder. The position is read at tap time through
        // getAdapterPosition, so it follows the holder when it is recycled; an unbound holder
        // reports RecyclerView.NO_POSITION (-1).
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClick(prefAppItemHolder.getAdapterPosition());
            }
        });

        return prefAppItemHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull PrefAppItemHolder holder, int position) {
        holder.mTextView.setCompoundDrawablesWithIntrinsicBounds(mAppItems.get(position).getIcon(), null, null, null);
        holder.mTextView.setText(mAppItems.get(position).getName());
    }

    @Override
    public int getItemCount() {
        // Read from the shared list, so items appended by the owner count only after it notifies
        // the adapter.
        return mAppItems.size();
    }

    static class PrefAppItemHolder extends RecyclerView.ViewHolder {
        private TextView mTextView;

        PrefAppItemHolder(TextView textView) {
            super(textView);
            mTextView = textView;
        }
    }

}
