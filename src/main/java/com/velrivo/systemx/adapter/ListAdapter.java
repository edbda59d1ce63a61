/*
 * Shows a list of key-value pairs in a RecyclerView, one inflated row per entry, with the key as
 * title and the value beside it. A tap on a row's box is forwarded to an optional listener along
 * with that row's pair. The list passed to the constructor or to setData is kept by reference, so
 * the adapter always reads the caller's current list.
 */
package com.velrivo.systemx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrivo.systemx.R;
import com.velrivo.systemx.helper.OnItemClickListener;
import com.velrivo.systemx.models.KeyValue;

import java.util.List;

public class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {
    private OnItemClickListener onItemClickListener;
    private List<KeyValue> values;
    private Context mContext;

    public ListAdapter(Context ctx, List<KeyValue> values) {
        this.mContext = ctx;
        this.values = values;
    }

    /**
     * notifyDataSetChanged makes the RecyclerView rebind every row from the new list. The list
     * must not be null, because getItemCount reads its size.
     */
    public void setData(List<KeyValue> values) {
        this.values = values;
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout box;
        TextView title;
        TextView value;

        public ViewHolder(View v) {
            super(v);
            this.box = v.findViewById(R.id.box);
            this.title = v.findViewById(R.id.title);
            this.value = v.findViewById(R.id.value);
        }
    }

    /**
     * The row is inflated without attaching it to the parent, because the RecyclerView adds the
     * returned holder's view itself.
     */
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false);
        return new ViewHolder(v);
    }

    public void onBindViewHolder(ViewHolder holder, final int position) {
        // The handler captures the bound position but reads the listener at click time. A listener
        // set after binding still gets taps, and taps do nothing while no listener is set.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(values.get(position));
                }
            }
        };
        holder.title.setText(this.values.get(position).getKey());
        holder.value.setText(this.values.get(position).getValue());
        holder.box.setOnClickListener(clickListener);
    }

    public int getItemCount() {
        return this.values.size();
    }

    public OnItemClickListener getOnItemClickListener() {
        return this.onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
