// Stand-in for the chat-heads library's MaximizedArrangement: only the members this app calls.
package com.flipkart.chatheads.ui;

/**
 * The front head's adapter view is attached under the heads.
 */
public class MaximizedArrangement extends ChatHeadArrangement {
}
