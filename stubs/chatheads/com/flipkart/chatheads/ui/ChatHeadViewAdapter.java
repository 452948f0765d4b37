// Stand-in for the chat-heads library's ChatHeadViewAdapter: only the members this app calls.
package com.flipkart.chatheads.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import java.io.Serializable;

/**
 * Supplies what a head shows: its drawable, and the view shown under it while maximized.
 * attachView puts its view into the given parent itself; detachView and removeView take it out.
 */
public interface ChatHeadViewAdapter<T extends Serializable> {

    Drawable getChatHeadDrawable(T key);

    View attachView(T key, ChatHead<? extends Serializable> chatHead, ViewGroup parent);

    void detachView(T key, ChatHead<? extends Serializable> chatHead, ViewGroup parent);

    void removeView(T key, ChatHead<? extends Serializable> chatHead, ViewGroup parent);
}
