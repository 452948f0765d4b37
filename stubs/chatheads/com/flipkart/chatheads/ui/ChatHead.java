// Stand-in for the chat-heads library's ChatHead: only the members this app calls.
package com.flipkart.chatheads.ui;

import android.content.Context;
import android.widget.ImageView;

import java.io.Serializable;

/**
 * One floating head: an image view that shows the adapter's drawable for its key.
 */
public class ChatHead<T extends Serializable> extends ImageView {

    private final T key;

    public ChatHead(Context context, T key) {
        super(context);
        this.key = key;
    }

    public T getKey() {
        return key;
    }
}
