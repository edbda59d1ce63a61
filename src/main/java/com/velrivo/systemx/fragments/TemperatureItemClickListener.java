/*
 * Opens the shared detail dialog for a tapped temperature row, using the fragment's activity as
 * read on each click.
 */
package com.velrivo.systemx.fragments;

import com.velrivo.systemx.helper.OnItemClickListener;
import com.velrivo.systemx.models.KeyValue;
import com.velrivo.systemx.utils.Utils;

class TemperatureItemClickListener implements OnItemClickListener {
    final TemperatureFragment fragment;

    TemperatureItemClickListener(TemperatureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(KeyValue keyValue) {
        Utils.getDialog(fragment.getActivity(), keyValue);
    }
}
