// Stand-in for the chat-heads library's arrangement type: the common type of MinimizedArrangement and
// MaximizedArrangement, so that DefaultChatHeadManager.setArrangement/getActiveArrangement can name them.
package com.flipkart.chatheads.ui;

public abstract class ChatHeadArrangement {
}
