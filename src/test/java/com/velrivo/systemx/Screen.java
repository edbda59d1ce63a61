package com.velrivo.systemx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * What a user does and sees: picks a menu entry, reads the screen, taps a row.
 */
public class Screen {

    /** MainActivity's own options menu. */
    public static RoboMenu menu(MainActivity activity) {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    /** Picks the menu entry and lets the screen load. */
    public static void open(MainActivity activity, int entry) {
        shadowOf(activity).clickMenuItem(menu(activity).getItem(entry).getItemId());
        settle();
    }

    /** Lets the main thread run what app code posted to it. */
    public static void settle() {
        for (int i = 0; i < 3; i++) ShadowLooper.idleMainLooper();
    }

    /** The text on screen, each row of a list as "label: value". */
    public static List<String> lines(Activity activity) {
        List<String> lines = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), lines);
        return lines;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void collect(View view, List<String> lines) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            RecyclerView.Adapter adapter = list.getAdapter();
            for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                TextView value = holder.itemView.findViewById(R.id.value);
                String title = ((TextView) holder.itemView.findViewById(R.id.title)).getText().toString();
                lines.add(value.getVisibility() == View.VISIBLE ? title + ": " + value.getText() : title);
            }
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) lines.add(text.toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), lines);
        }
    }

    /** Taps the row at that position of the list on screen. */
    public static void tap(Activity activity, int row) {
        RecyclerView list = (RecyclerView) visible(activity.getWindow().getDecorView(), RecyclerView.class);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        settle();
    }

    private static View visible(View view, Class<?> type) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return null;
        if (type.isInstance(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = visible(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }
}
