/*
 * Opens the item dialog for a tapped humidity row, using the activity of the fragment it was
 * created with.
 */
package com.velrivo.systemx.fragments;

import com.velrivo.systemx.helper.OnItemClickListener;
import com.velrivo.systemx.models.KeyValue;
import com.velrivo.systemx.utils.Utils;

class HumidityItemClickListener implements OnItemClickListener {

    /**
     * Kept so the activity is fetched at each click rather than when the listener is built.
     */
    final HumidityFragment fragment;

    HumidityItemClickListener(HumidityFragment f) {
        fragment = f;
    }

    @Override
    public void onItemClick(KeyValue item) {

        Utils.getDialog(fragment.getActivity(), item);
    }
}
