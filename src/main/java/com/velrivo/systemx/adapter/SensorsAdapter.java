/*
 * Shows sensor names in rows of list_item, reusing the layout of the value lists with the value
 * view hidden, so each row holds only its title. The list is kept by reference and its size is the
 * row count.
 */
package com.velrivo.systemx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrivo.systemx.R;

import java.util.List;

/**
 * One row per sensor, showing its name.
 */
public class SensorsAdapter extends RecyclerView.Adapter<SensorsAdapter.ViewHolder> {
    private List<String> values;

    public SensorsAdapter(Context ctx, List<String> values) {
        this.values = values;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        public ViewHolder(View v) {
            super(v);
            this.title = v.findViewById(R.id.title);
            // GONE rather than INVISIBLE, so the unused value takes no space; Screen in the tests
            // reads such a row as its title alone.
            v.findViewById(R.id.value).setVisibility(View.GONE);
        }
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false));
    }

    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.title.setText(this.values.get(position));
    }

    public int getItemCount() {
        return this.values.size();
    }
}
