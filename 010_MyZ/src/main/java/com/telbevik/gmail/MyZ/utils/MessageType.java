/*
 * Kinds of message for announcing; main sends chat as CHAT.
 */
package com.telbevik.gmail.MyZ.utils;

public enum MessageType {
	CHAT, BROADCAST, DEATH
}
