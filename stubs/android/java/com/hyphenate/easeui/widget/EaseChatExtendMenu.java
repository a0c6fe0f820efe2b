/*
 * Stand-in for the Hyphenate chat UI kit's extend menu, written for this project from its callers (not
 * the vendor's code): a grid of the registered items, each an icon above its name; a click goes to the
 * item's listener with the item's id.
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class EaseChatExtendMenu extends GridView {
    private final List<Item> items = new ArrayList<>();

    public interface EaseChatExtendMenuItemClickListener {
        void onClick(int itemId, View view);
    }

    private static class Item {
        final int name;
        final int image;
        final int id;
        final EaseChatExtendMenuItemClickListener listener;

        Item(int name, int image, int id, EaseChatExtendMenuItemClickListener listener) {
            this.name = name;
            this.image = image;
            this.id = id;
            this.listener = listener;
        }
    }

    public EaseChatExtendMenu(Context context) {
        super(context);
        setNumColumns(4);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Item item = items.get(position);
                item.listener.onClick(item.id, view);
            }
        });
    }

    /** Adds an item: its name (string resource), icon (drawable resource), id and click listener. */
    public void registerMenuItem(int nameRes, int drawableRes, int itemId, EaseChatExtendMenuItemClickListener listener) {
        items.add(new Item(nameRes, drawableRes, itemId, listener));
    }

    /** Shows the items registered so far. */
    public void init() {
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LinearLayout view = new LinearLayout(getContext());
                view.setOrientation(LinearLayout.VERTICAL);
                view.setGravity(Gravity.CENTER);
                int padding = (int) (10 * getResources().getDisplayMetrics().density);
                view.setPadding(padding, padding, padding, padding);
                ImageView icon = new ImageView(getContext());
                icon.setImageResource(items.get(position).image);
                TextView name = new TextView(getContext());
                name.setText(items.get(position).name);
                view.addView(icon);
                view.addView(name);
                return view;
            }
        });
    }
}
