package com.velrivo.systemx.helper;

import com.velrivo.systemx.models.KeyValue;

/**
 * Told which row of a list was tapped.
 */
public interface OnItemClickListener {
    void onItemClick(KeyValue keyValue);
}
