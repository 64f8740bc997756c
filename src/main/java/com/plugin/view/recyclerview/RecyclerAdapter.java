/*
 * Shows a list of JSONObject rows in a RecyclerView by copying named fields into child views. The
 * constructor pairs each view id with a JSON key. ViewHolder looks those views up once per row
 * view and wires action and row click listeners. onBindViewHolder reads each key from the row's
 * object, can pass the string through a converter subscriber, and writes it into the view.
 * Subscriber objects set from outside choose per-position layouts, per-view converters and
 * per-view click actions. The add, remove, clear and addAll methods change dataSet and send the
 * matching change notifications.
 */
package com.plugin.view.recyclerview;

import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Size;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.plugin.view.recyclerview.RecyclerViewDelegate.ItemActionSubscribes;
import com.plugin.view.recyclerview.RecyclerViewDelegate.ItemConverterSubscribes;
import com.plugin.view.recyclerview.RecyclerViewDelegate.ItemLayoutSubscribes;
import com.plugin.view.recyclerview.RecyclerViewDelegate.OnItemActionListener;
import com.plugin.view.recyclerview.RecyclerViewDelegate.OnItemClickListener;
import com.plugin.view.recyclerview.RecyclerViewDelegate.OnViewConvertListener;
import com.plugin.view.recyclerview.utils.RecyclerViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ViewHolder> {

    private final static String TAG = RecyclerAdapter.class.getSimpleName();

	/**
	 * View ids to bind. Their order sets the order of onBindViewHolder's loop and of ViewHolder's
	 * lookups.
	 */
	private int[] itemViews;
	private int itemLayout;
    /**
     * Maps each view id to the JSON key whose value it shows. If an id is repeated, the last key
     * given for it wins.
     */
    private Map<Integer, String> bindViewMap;
	private List<JSONObject> dataSet = new ArrayList<>();

    private OnItemClickListener itemClickListener;
    private RecyclerViewDelegate.OnAdditionalBindViewListener additionalBindViewListener;

    /**
     * Read only when view holders are created, so setting it later affects only holders created
     * afterwards.
     */
    ItemActionSubscribes actionSubscribes;
    private ItemLayoutSubscribes itemLayoutSubscribes;
    private ItemConverterSubscribes itemConverterSubscribes;


    /**
     * Layout-only form with empty id and key arrays: rows are inflated, but no fields are bound by
     * name.
     */
    public RecyclerAdapter(@LayoutRes int itemLayout) {
        this(itemLayout, new int[0], new String[0]);
    }

    public RecyclerAdapter(@LayoutRes int itemLayout,
                           @Size(min=1) @IdRes int[] itemViews,
                           @Size(min=1) String[] itemKeys) {
        init(itemLayout, itemViews, itemKeys);
    }

    /**
     * A length mismatch, or a null key array with non-null ids, throws. For example, 3 ids and 2
     * keys give "itemViews.length(3) != itemKeys.length(2)".
     */
    private void init(int itemLayout,
                      int[] itemViews,
                      String[] itemKeys) {
        this.itemLayout = itemLayout;
        this.itemViews = itemViews;

        if (itemViews != null) {
            if (itemKeys == null || itemViews.length != itemKeys.length) {
                throw new RuntimeException(String.format("itemViews.length(%d) != itemKeys.length(%d)", itemViews.length, (itemKeys != null)? itemKeys.length : 0));
            }

            bindViewMap = new HashMap<>(itemViews.length);
            for (int idx = 0; idx < itemViews.length; ++idx) {
                bindViewMap.put(itemViews[idx], itemKeys[idx]);
            }
        }
    }

    @Override
    public int getItemCount() {
        return (dataSet != null)? dataSet.size(): 0;
    }

    /**
     * Inserts at the position and then refreshes the rows from there on, so rows that moved down
     * rebind with their new index.
     */
    public void addItem(int position, JSONObject v) {
        notifyItemInserted(position);
        dataSet.add(position, v);
        notifyItemRangeChanged(position, getItemCount());
    }

    /**
     * After the add, getItemCount() - 1 is the new row's index. For example, 5 rows become 6 and
     * row 5 is reported as inserted.
     */
    public void addItem(JSONObject v) {
        dataSet.add(getItemCount(), v);
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * Removes the row and refreshes the rows from the position on, so rows that moved up rebind
     * with their new index. A position out of range throws from the list.
     */
    public void removeItem(int position) {
        notifyItemRemoved(position);
        if (dataSet != null) {
            dataSet.remove(position);
        }
        notifyItemRangeChanged(position, getItemCount());
    }

    /**
     * Empties the rows and redraws everything; the subscribers and listeners stay set.
     */
    public void clear() {
        if (dataSet != null) {
            dataSet.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * A null or empty array changes nothing and sends no notification. Each element must be a
     * JSONObject, or the cast throws. A JSONException keeps the rows copied so far but sends no
     * notification.
     */
    public void addAll(JSONArray array) {
        if (array == null || array.length() == 0) {
            return;
        }

        try {
            if (dataSet == null) {
                dataSet = new ArrayList<>(array.length());
            }

            // Taken before appending. For example, 4 existing rows plus 3 new ones report 3 rows
            // inserted starting at index 4.
            int oldSize = dataSet.size();
            for (int idx = 0 ; idx < array.length(); ++idx) {
                JSONObject obj = (JSONObject)array.get(idx);
                dataSet.add(obj);
            }

            // Growing from empty triggers a full refresh; otherwise only rows from oldSize on are
            // notified as inserted.
            if (oldSize == 0) {
                notifyDataSetChanged();
            } else {
                notifyItemRangeInserted(oldSize, getItemCount() - oldSize);
            }

        } catch (JSONException e) {
            // ignore
        }
    }


    public void setItemLayoutSubscribes(ItemLayoutSubscribes layoutSubscribes) {
        this.itemLayoutSubscribes = layoutSubscribes;
    }

    /**
     * A position with a layout subscriber gets a view type equal to that position. Every other
     * position shares type 0, which is the default item layout.
     */
    @Override
    public int getItemViewType(int position) {
        if (itemLayoutSubscribes != null && itemLayoutSubscribes.containsSubscribe(position)) {
            return position;
        }
        return 0;
    }

    /**
     * Inflates without attaching to the parent, as RecyclerView expects. Every holder gets the
     * same id list, the internal click listener and the current action subscribers.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        int layout = itemLayout;

        if (viewType > 0) {
            layout = itemLayoutSubscribes.getSubscriber(viewType);
        }

        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(layout, viewGroup, false);

        return new ViewHolder(v, itemViews, internalItemClickListener, actionSubscribes);
    }

    public void setItemConverterSubscribes(ItemConverterSubscribes converterSubscribes) {
        this.itemConverterSubscribes = converterSubscribes;
    }

    public void setOnAdditionalBindViewListener(RecyclerViewDelegate.OnAdditionalBindViewListener listener) {
        additionalBindViewListener = listener;
    }

    /**
     * The whole-row callback runs first. Then, for each bound id, the field is read, converted if
     * a converter is subscribed for that id, and written with null shown as empty text. The
     * per-view callback runs after each view is written, so callbacks can adjust the default
     * binding. Any other kind of view besides text, edit and image views throws.
     */
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        if (dataSet != null) {
            JSONObject joItem = dataSet.get(position);

            if (additionalBindViewListener != null) {
                additionalBindViewListener.onBindView(viewHolder.itemView, position, joItem);
            }

            try {
                for (int id : itemViews) {
                    View v = viewHolder.viewMap.get(id);
                    String fieldName = bindViewMap.get(id);
                    // isNull is true both for a missing key and for JSON null, so an absent field
                    // shows as empty text instead of throwing.
                    String val = (joItem.isNull(fieldName))? null : joItem.get(fieldName).toString();

                    // convert
                    if (itemConverterSubscribes != null && itemConverterSubscribes.containsSubscribe(id)) {
                        OnViewConvertListener converterSubscriber = itemConverterSubscribes.getSubscriber(id);
                        // The converter receives the view and the raw string, and its return value
                        // replaces the value. For an ImageView this and the bind callbacks are the
                        // only binding that happens.
                        val = converterSubscriber.onConvert(v, id, val);
                    }

                    if (v instanceof TextView) {
                        TextView tv  = (TextView)v;
                        tv.setText((val != null)? val: "");

                    } else if (v instanceof EditText) {
                        EditText et = (EditText) v;
                        et.setText((val != null)? val: "");

                    } else if (v instanceof ImageView) {
                        // Nothing is bound to an image view here.

                    } else {
                        throw new RuntimeException("Not implemented for binding android view: " + v.getClass().getSimpleName());
                    }

                    if (additionalBindViewListener != null) {
                        additionalBindViewListener.onBindItemView(viewHolder.itemView, position, v, id, joItem);
                    }
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public void setItemActionSubscribes(ItemActionSubscribes actionSubscribes) {
        this.actionSubscribes = actionSubscribes;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    /**
     * Sits between the holders and the caller's listener, so setOnItemClickListener still takes
     * effect for holders that already exist. When a holder passes null data, it fills in the row's
     * JSONObject.
     */
    private OnItemClickListener internalItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position, JSONObject data) {
            // A row being removed has no position, so its click is dropped
            if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                if (data == null) {
                    data = dataSet.get(position);
                }
                itemClickListener.onItemClick(v, position, data);
            }
        }

        @Override
        public void onItemLongClick(View v, int position) {
            // Long clicks are forwarded even when the position is RecyclerView.NO_POSITION.
            if (itemClickListener != null) {
                itemClickListener.onItemLongClick(v, position);
            }
        }
    };


    /**
     * Caches the child views for the bound ids once per row view, so binding does not search the
     * view tree each time.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
		Map<Integer, View> viewMap = null;

		public ViewHolder(View v, final int[] views,
                          final OnItemClickListener listener,
                          ItemActionSubscribes actionSubscribes) {
			super(v);

            if (views != null) {
                viewMap = new HashMap<>();
                for (int id : views) {
                    // findViewById returns null for an id missing from this layout, and that null
                    // is stored as well.
                    final View childView = v.findViewById(id);
                    viewMap.put(id, childView);
                }

                if (actionSubscribes != null) {
                    // A subscribed action gets a click handler only if its id is among the bound
                    // ids, its view exists in this layout and it has a listener. Each miss is
                    // logged at verbose level instead.
                    for (final Integer action : actionSubscribes.getSubscribes()) {

                        if (viewMap.containsKey(action)) {
                            View actView = viewMap.get(action);
                            if (actView != null) {
                                final OnItemActionListener actionListener = actionSubscribes.getSubscriber(action);
                                if (actionListener != null) {
                                    actView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // The position is read at click time so it reflects
                                            // inserts and removals since the bind; it can be
                                            // RecyclerView.NO_POSITION. Header rows are not counted.
                                            actionListener.onAction(view, action, RecyclerViewUtils.getAdapterPosition(ViewHolder.this), ViewHolder.this);
                                        }
                                    });
                                } else {
                                    Log.v(TAG, "action is not yet defined :" + action.toString());
                                }
                            } else {
                                Log.v(TAG, "fail to find the view of action:" + action.toString());
                            }
                        } else {
                            Log.v(TAG, "fail to find the action:" + action.toString());
                        }
                    }
                }
            }

            if (listener != null) {
                // The row click passes null data, so the adapter's internal listener looks up the
                // row's object when the click happens.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onItemClick(view, RecyclerViewUtils.getAdapterPosition(ViewHolder.this), null);
                    }
                });

                v.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        listener.onItemLongClick(view, RecyclerViewUtils.getAdapterPosition(ViewHolder.this));
                        // Returning true consumes the long press.
                        return true;
                    }
                });
            }
		}


        /**
         * Returns only views cached for the ids passed to the adapter's constructor; any other id
         * gives null.
         */
        public View getView(int viewId) {
            return viewMap.get(viewId);
        }
	}

}
