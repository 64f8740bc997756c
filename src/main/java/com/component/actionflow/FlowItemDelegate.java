/*
 * Builds a list of item views inside an items container and binds text or image resources into
 * them. Items are inflated from layouts and added to the container, and each item id is stored as
 * a keyed tag on the container pointing at its view, which getRegisteredItem, bindItem and
 * findView read back. A lookup that misses the tag falls back to registering an item already
 * present in the container under that id.
 */
package com.component.actionflow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Contained singular item layout in flow container.
 */
public class FlowItemDelegate {
    private LayoutInflater inflater;
    private ViewGroup container;

    // the container for items
    protected ViewGroup itemsContainer;

    // the binding for view
    public interface ViewBindingListener {

        /**
         * Receives the target view and whichever of resource id or string was passed, so views of
         * other types can be bound.
         */
        void bind(View v, int viewBindingRes, String viewBinding);

    }

    public FlowItemDelegate(LayoutInflater inflater, ViewGroup containerParent, View itemsContainer, int res) {
        this.inflater = inflater;
        this.container = containerParent;
        this.itemsContainer = (ViewGroup) itemsContainer;

        // The cast lets null through, so this check is what rejects a missing container.
        if (this.itemsContainer == null) {
            throw new RuntimeException("Fail to find the container in xml layout (R.id.container)");
        }
        this.itemRes = res;
    }

    public FlowItemDelegate(LayoutInflater inflater, ViewGroup containerParent, int res, int itemRes) {
        this.inflater = inflater;
        this.container = containerParent;

        // Inflated without attaching, so the caller must add getView() to a parent itself.
        this.itemsContainer = (ViewGroup) inflater.inflate(res, containerParent, false);
        if (this.itemsContainer == null) {
            throw new RuntimeException("Fail to find the container in xml layout (R.id.container)");
        }
        this.itemRes = itemRes;
    }

    public FlowItemDelegate(LayoutInflater inflater, ViewGroup containerParent, View rowContainer) {
        this.inflater = inflater;
        container = containerParent;
        itemsContainer = (ViewGroup) rowContainer;
    }

    public FlowItemDelegate(LayoutInflater inflater, ViewGroup containerParent, int res) {
        this(inflater, containerParent, res, 0);
    }

    public FlowItemDelegate(LayoutInflater inflater, ViewGroup containerParent) {
        this.inflater = inflater;
        this.container = containerParent;

        // With no layout given, a vertical LinearLayout filling the width is built in code as the
        // container; getContext works here because the inflater was set just above.
        LinearLayout ll = new LinearLayout(getContext());
        ll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ll.setOrientation(LinearLayout.VERTICAL);
        itemsContainer = ll;
    }

    public ViewGroup getView() {
        return itemsContainer;
    }

    public void bindItem(int itemId, int resId, String str) {
        bindItem(itemId, resId, str, null);
    }

    public void bindItem(int itemId, int resId, int strId) {
        bindItem(itemId, resId, strId, null);
    }

    public void bindItem(int itemId, int resId, String str, ViewBindingListener binding) {
        bindItem(itemId, resId, 0, str, binding);
    }

    public void bindItem(int itemId, int resId, int strId, ViewBindingListener binding) {
        bindItem(itemId, resId, strId, null, binding);
    }

    /**
     * Targets the child with resId when resId is positive and the item is a group, otherwise the
     * item itself; e.g. bindItem(5, 0, R.string.x) sets the text of item 5 when it is a TextView.
     * A positive strId wins over str.
     */
    private void bindItem(int itemId, int resId, int strId, String str, ViewBindingListener binding) {
        View itemView = getRegisteredItem(itemId);
        if (itemView == null) {
            registerItem(itemId);
            itemView = getRegisteredItem(itemId);
        }
        View v = resId > 0 && itemView instanceof ViewGroup ? itemView.findViewById(resId) : itemView;
        if (v != null) {
            if (binding != null) {
                binding.bind(v, strId, str);
            } else if (v instanceof TextView) {
                TextView tv = (TextView) v;
                if (strId > 0) {
                    tv.setText(strId);
                } else {
                    tv.setText(str);
                }
            } else if (v instanceof ImageView) {
                ImageView iv = (ImageView) v;
                if (strId > 0) {
                    iv.setImageResource(strId);
                } else {
                    // Images bind only from resources, so a non-empty string is rejected while a
                    // null or empty one is ignored.
                    if (str != null && str.length() > 0) {
                        throw new RuntimeException("Not implement for binding image except for res");
                    }
                }
            } else {
                throw new RuntimeException("Not implement bind to type of " + v.getClass().getSimpleName());
            }
        }
    }

    public void addView(int viewId) {
        View v = inflater.inflate(viewId, container, false);
        itemsContainer.addView(v);
    }

    public void addView(View view) {
        itemsContainer.addView(view);
    }

    public int getViewCount() {
        return itemsContainer.getChildCount();
    }

    public View findView(int itemId, int viewId) {
        View itemView = getRegisteredItem(itemId);
        if (itemView == null) {
            registerItem(itemId);
            itemView = getRegisteredItem(itemId);
        }
        return viewId > 0 && itemView instanceof ViewGroup ? itemView.findViewById(viewId) : itemView;
    }

    private int itemRes;

    public void addItem(int itemId) {
        addItem(itemId, itemRes);
    }

    public void addItem(int itemId, int resId) {
        View itemView = inflater.inflate(resId, container, false);
        // Items with id 0 or less are added but not registered, so they cannot be found by id
        // afterwards.
        if (itemId > 0) {
            itemView.setId(itemId);
            // A keyed tag needs an id declared as a resource, so item ids must be R.id values.
            itemsContainer.setTag(itemId, itemView);
        }
        itemsContainer.addView(itemView);
    }

    public void registerItem(int itemId) {
        View itemView = itemsContainer.findViewById(itemId);
        if (itemView == null) {
            throw new RuntimeException("fail to find row in rows container");
        }
        itemsContainer.setTag(itemId, itemView);
    }

    @Deprecated
    public void registerAction(int row, int action, View.OnClickListener listener) {
        View rowView = getRegisteredItem(row);
        if (rowView == null) {
            throw new RuntimeException("the item has not yet registered.");
        }
        // Row 0, or an action equal to the row, targets the row view; otherwise the action is a
        // child inside it.
        View actionView = row == 0 || row == action ? rowView : rowView.findViewById(action);
        actionView.setOnClickListener(listener);
    }

    public View getRegisteredItem(int itemId) {
        return (View) itemsContainer.getTag(itemId);
    }

    /**
     * With a positive itemId the view is searched inside that registered item; otherwise viewId is
     * tried as a registered item, then as any descendant of the container.
     */
    protected View findViewWithin(int itemId, int viewId) {
        View view;
        if (itemId > 0) {
            View registeredItem = getRegisteredItem(itemId);
            view = registeredItem.findViewById(viewId);
        } else {
            view = getRegisteredItem(viewId);
            if (view == null) {
                view = itemsContainer.findViewById(viewId);
            }
            if (view == null) {
                throw new RuntimeException("fail to find flow view within rows container");
            }
        }
        return view;
    }

    private boolean registeredItem(int itemId) {
        return itemsContainer.getTag(itemId) != null;
    }

    protected Context getContext() {
        // Falls back to the container's context when no inflater was given.
        return inflater != null ? inflater.getContext() : itemsContainer.getContext();
    }
}
