/*
 * Binds a list of camera parameters to rows of the shared list_item layout, one row per entry,
 * with the name in the title view and the value in the value view. The list is kept by reference,
 * so rows follow whatever the caller puts in it once the adapter is notified.
 */
package com.velrivo.systemx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrivo.systemx.R;
import com.velrivo.systemx.models.CameraValue;

import java.util.List;

/**
 * One row per camera parameter: its name over its value.
 */
public class CameraAdapter extends RecyclerView.Adapter<CameraAdapter.ViewHolder> {
    private List<CameraValue> values;

    public CameraAdapter(Context ctx, List<CameraValue> values) {
        this.values = values;
    }

    /**
     * Finds the two text views once per inflated row, so binding does not search the view tree
     * again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView value;

        public ViewHolder(View v) {
            super(v);
            this.title = v.findViewById(R.id.title);
            this.value = v.findViewById(R.id.value);
        }
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the layout's params apply.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false));
    }

    public void onBindViewHolder(ViewHolder holder, int position) {
        // position runs from 0 to getItemCount() - 1 of the same list.
        holder.title.setText(this.values.get(position).getName());
        holder.value.setText(this.values.get(position).getValue());
    }

    public int getItemCount() {
        return this.values.size();
    }
}
