// Stand-in for the chat-heads library's DefaultChatHeadManager: only the members this app calls.
package com.flipkart.chatheads.ui.container;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.flipkart.chatheads.ui.ChatHead;
import com.flipkart.chatheads.ui.ChatHeadArrangement;
import com.flipkart.chatheads.ui.ChatHeadViewAdapter;
import com.flipkart.chatheads.ui.MaximizedArrangement;
import com.flipkart.chatheads.ui.MinimizedArrangement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the heads in the container's overlay. A tap on a head toggles the arrangement: maximized
 * attaches the front head's adapter view, minimized detaches it. There is no dragging or animation.
 */
public class DefaultChatHeadManager<T extends Serializable> {

    private final Context context;
    private final WindowManagerContainer container;
    private final List<ChatHead<T>> chatHeads = new ArrayList<ChatHead<T>>();
    private ChatHeadViewAdapter<T> viewAdapter;
    private ChatHeadArrangement activeArrangement;
    private ChatHead<T> frontHead;
    private ChatHead<T> attachedHead;

    public DefaultChatHeadManager(Context context, WindowManagerContainer container) {
        this.context = context;
        this.container = container;
    }

    public void setViewAdapter(ChatHeadViewAdapter<T> viewAdapter) {
        this.viewAdapter = viewAdapter;
    }

    /**
     * Adds a head for the key (or returns the one it has). isSticky and animated change nothing
     * here, as heads are neither dragged nor animated.
     */
    public ChatHead<T> addChatHead(T key, boolean isSticky, boolean animated) {
        ChatHead<T> chatHead = findChatHeadByKey(key);
        if (chatHead == null) {
            final ChatHead<T> newHead = new ChatHead<T>(context, key);
            newHead.setImageDrawable(viewAdapter.getChatHeadDrawable(key));
            newHead.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (activeArrangement instanceof MaximizedArrangement) {
                        setArrangement(MinimizedArrangement.class, null);
                    } else {
                        bringToFront(newHead);
                        setArrangement(MaximizedArrangement.class, null);
                    }
                }
            });
            chatHeads.add(newHead);
            container.getHeadsView().addView(newHead);
            container.show();
            if (frontHead == null) {
                frontHead = newHead;
            }
            chatHead = newHead;
        }
        return chatHead;
    }

    /**
     * Makes the head the one whose view is shown while maximized, and puts it first in the row.
     */
    public void bringToFront(ChatHead<T> chatHead) {
        frontHead = chatHead;
        ViewGroup headsView = container.getHeadsView();
        headsView.removeView(chatHead);
        headsView.addView(chatHead, 0);
        if (activeArrangement instanceof MaximizedArrangement) {
            attachFrontView();
        }
    }

    public ChatHead<T> findChatHeadByKey(T key) {
        for (ChatHead<T> chatHead : chatHeads) {
            if (chatHead.getKey().equals(key)) {
                return chatHead;
            }
        }
        return null;
    }

    public List<ChatHead<T>> getChatHeads() {
        return chatHeads;
    }

    /**
     * The extras are not used.
     */
    public void setArrangement(Class<? extends ChatHeadArrangement> arrangement, Bundle extras) {
        if (arrangement == MaximizedArrangement.class) {
            activeArrangement = new MaximizedArrangement();
            attachFrontView();
        } else {
            activeArrangement = new MinimizedArrangement();
            detachAttachedView();
        }
    }

    public ChatHeadArrangement getActiveArrangement() {
        return activeArrangement;
    }

    /**
     * Removes the head and lets the adapter remove its view; the overlay goes with the last head.
     */
    public void removeChatHead(T key, boolean userTriggered) {
        ChatHead<T> chatHead = findChatHeadByKey(key);
        if (chatHead == null) {
            return;
        }
        chatHeads.remove(chatHead);
        container.getHeadsView().removeView(chatHead);
        viewAdapter.removeView(key, chatHead, container.getContentView());
        if (attachedHead == chatHead) {
            attachedHead = null;
        }
        if (frontHead == chatHead) {
            frontHead = chatHeads.isEmpty() ? null : chatHeads.get(chatHeads.size() - 1);
        }
        if (chatHeads.isEmpty()) {
            container.hide();
        } else if (activeArrangement instanceof MaximizedArrangement) {
            attachFrontView();
        }
    }

    public void removeAllChatHeads(boolean userTriggered) {
        for (ChatHead<T> chatHead : new ArrayList<ChatHead<T>>(chatHeads)) {
            removeChatHead(chatHead.getKey(), userTriggered);
        }
    }

    public void reloadDrawable(T key) {
        ChatHead<T> chatHead = findChatHeadByKey(key);
        if (chatHead != null) {
            chatHead.setImageDrawable(viewAdapter.getChatHeadDrawable(key));
        }
    }

    private void attachFrontView() {
        if (attachedHead == frontHead) {
            return;
        }
        detachAttachedView();
        if (frontHead != null) {
            viewAdapter.attachView(frontHead.getKey(), frontHead, container.getContentView());
            attachedHead = frontHead;
        }
    }

    private void detachAttachedView() {
        if (attachedHead != null) {
            viewAdapter.detachView(attachedHead.getKey(), attachedHead, container.getContentView());
            attachedHead = null;
        }
    }
}
