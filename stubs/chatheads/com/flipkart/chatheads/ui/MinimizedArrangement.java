// Stand-in for the chat-heads library's MinimizedArrangement: only the members this app calls.
package com.flipkart.chatheads.ui;

/**
 * Only the heads are shown; no adapter view is attached.
 */
public class MinimizedArrangement extends ChatHeadArrangement {
}
